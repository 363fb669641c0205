package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.ScoreManager;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Local scores through the game command (inputs/economy-score.txt): the score event of district 0's
 * fifth neighbourhood (kind 5, quickball) played from the score events' list (PromoState, layer 133)
 * to its end, a shot that drops the cue ball (a fault); the stats screen (layer 92) shows the match's
 * points (Arena.myMisses, less the fault cost) and submits them to the event's entry, which keeps its
 * best, and the list shows the entry's best in the event's row (layer 134 text 8).
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class EconomyScoreJobTest
{
	@Test
	public void aScoreEventPlayedFromTheListShowsTheMatchsPointsAndTheListShowsTheEntrysBest() throws Exception
	{
		String out = GameRun.playFile("economy-score.txt", "> tap 680 170", "states2.GameStateManager: PromoState", "layer 133 activated",
				"> tap 1190 90", "states2.GameStateManager: OnlineMatchState", "> drag 350 445", "state.GameStateManager: ExitState",
				"state.GameStateManager: ResultState", "states2.GameStateManager: OnlineMatchResultState", "layer 92 activated", "> key 4",
				"states2.GameStateManager: PromoState", "layer 133 activated");
		// no ball potted, the fault's cost off: below 0, so the quickball match is not won
		int points = Arena.getInstance().network.getScore();
		assertTrue(out, points < 0);
		assertEquals(Arena.getInstance().myMisses, points);
		assertFalse(Arena.getInstance().isBusy());
		assertEquals(Strings.formatNumber(points), LayerManager.getLayer(92).getTextArea(11).getString());
		// the list's play button started the score run on the event's entry (district 0, neighbourhood 4, event 2); the
		// entry keeps its best (0), and the row shows it
		int best = ScoreManager.getInstance().scoreOf((short) 0, (short) 4, (short) 2);
		assertEquals(0, best);
		assertEquals(best, ScoreManager.getInstance().getRunScore());
		assertEquals(Strings.formatNumber(best), LayerManager.getLayer(92).getTextArea(6).getString());
		assertEquals(Strings.formatNumber(best), LayerManager.getLayer(134).getTextArea(8).getString());
	}
}
