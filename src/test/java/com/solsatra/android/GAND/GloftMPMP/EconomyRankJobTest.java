package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.leaderboard.LeaderboardEntry;
import com.solsatra.android.GAND.leaderboard.LeaderboardManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The ranked list of district entries through the game command (inputs/economy-rank.txt): a district
 * match won (with the game's own debug menu) moves the beaten entry behind the player's, so the
 * player goes up one place; the district menu's ranked list then shows it.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class EconomyRankJobTest
{
	@Test
	public void aWonDistrictMatchMovesThePlayerAboveTheBeatenEntry() throws Exception
	{
		GameRun.playFile("economy-rank.txt", "> tap 280 530", "states2.GameStateManager: OnlineMatchState", "layer 60 activated",
				"> tap 880 170", "layer 41 activated", "> tap 80 170", "state.GameStateManager: ResultState",
				"states2.GameStateManager: OnlineMatchResultState", "layer 106 activated", "states2.GameStateManager: DistrictScreen",
				"layer 20 activated", "states2.GameStateManager: LeaderboardState", "layer 98 activated");
		// the player's entry was last (rank N); now N - 1, the beaten entry right behind it
		int size = LeaderboardManager.getSize();
		LeaderboardEntry me = LeaderboardManager.getInstance().getLocalEntry();
		OnlineMatchState match = OnlineMatchState.getInstance();
		assertEquals(size - 1, me.getPosition());
		assertTrue(LeaderboardManager.getEntry(size - 1).isSameCell(
				LeaderboardManager.getInstance().findEntry(match.getMapRow(), match.getMapCol(), match.getMapIndex())));
	}
}
