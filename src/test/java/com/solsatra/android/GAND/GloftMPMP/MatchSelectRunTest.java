package com.solsatra.android.GAND.GloftMPMP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The mode select through the game command, with the stand-in server (the main menu's entry needs every online service):
 * inputs/match-select.txt picks 9 ball and the unlocked AI opponent, breaks (RetryState judges the shot), quits to the result.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchSelectRunTest
{
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void theModeSelectStartsANineBallMatchAgainstTheChosenOpponent() throws Exception
	{
		GameRun.playFile("match-select.txt", "> tap 80 260", "states2.GameStateManager: ResultState", "layer 45 activated",
				"> tap 490 550", "> tap 490 350", "states2.GameStateManager: OnlineMatchState", "layer 86 activated",
				"> drag 350 445", "state.GameStateManager: MainGameState", "state.GameStateManager: RetryState", "> key 4",
				"state.GameStateManager: ResultState", "states2.GameStateManager: OnlineMatchResultState");
	}
}
