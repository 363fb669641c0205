package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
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
 * and won with the game's own debug menu; the stats screen (layer 92) submits the match's score to the
 * event's entry, and the list shows the entry's best in the event's row (layer 134 text 8).
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class EconomyScoreJobTest
{
	@Test
	public void aScoreEventPlayedFromTheListRunsOnItsEntryAndTheListShowsItsBest() throws Exception
	{
		GameRun.playFile("economy-score.txt", "> tap 680 170", "states2.GameStateManager: PromoState", "layer 133 activated",
				"> tap 1190 90", "states2.GameStateManager: OnlineMatchState", "> tap 80 170", "state.GameStateManager: ResultState",
				"states2.GameStateManager: OnlineMatchResultState", "layer 92 activated", "> key 4",
				"states2.GameStateManager: PromoState", "layer 133 activated");
		// the list's play button started the score run on the event's entry (district 0, neighbourhood 4, event 2), the
		// stats screen submitted the match's score to it, and the row shows the entry's best
		int best = ScoreManager.getInstance().scoreOf((short) 0, (short) 4, (short) 2);
		assertTrue(best >= Arena.getInstance().network.getScore());
		assertEquals(best, ScoreManager.getInstance().getRunScore());
		assertEquals(Strings.formatNumber(best), LayerManager.getLayer(134).getTextArea(8).getString());
	}
}
