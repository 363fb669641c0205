package com.solsatra.android.GAND.score;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.OffsetsTwo;
import com.solsatra.gllib.GLLib;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The local best scores (ScoreManager, save layout OffsetsTwo): only a strictly higher score of the
 * running event replaces its best, and the entries come back from the save.
 */
@RunWith(GameTestRunner.class)
public class ScoreRulesTest {

	@Test
	public void aRunKeepsItsBestScoreAndTheEntriesSurviveTheSave() {
		// two saved entries: event (0,1,2) with best 50, event (3,0,1) never played
		byte[] saved = new byte[OffsetsTwo.SIZE * 2];
		GLLib.writeShortAt(saved, OffsetsTwo.offset1, (short) 1);
		GLLib.writeShortAt(saved, OffsetsTwo.offset2, (short) 2);
		GLLib.writeIntAt(saved, OffsetsTwo.offset4, 50);
		GLLib.writeShortAt(saved, OffsetsTwo.SIZE, (short) 3);
		GLLib.writeShortAt(saved, OffsetsTwo.SIZE + OffsetsTwo.offset2, (short) 1);
		ScoreManager scores = ScoreManager.getInstance();
		scores.deserialize(saved);

		scores.startRun((short) 0, (short) 1, (short) 2);
		assertFalse(scores.updateScore(50));
		assertTrue(scores.updateScore(80));
		assertEquals(80, scores.scoreOf((short) 0, (short) 1, (short) 2));
		assertEquals(0, scores.scoreOf((short) 3, (short) 0, (short) 1));
		// an event with no entry
		assertEquals(-1, scores.scoreOf((short) 6, (short) 4, (short) 3));
		scores.startRun((short) 6, (short) 4, (short) 3);
		assertFalse(scores.updateScore(10));

		byte[] again = scores.serialize();
		scores.deserialize(again);
		assertArrayEquals(again, scores.serialize());
		assertEquals(80, scores.scoreOf((short) 0, (short) 1, (short) 2));
	}
}
