package com.solsatra.android.GAND.GloftMPMP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A trick-shot stage through the game command: inputs/match-retry.txt opens district 1's first neighbourhood, a slot
 * of kind 0, on the event stage screen (layer 32), its item dialog (layer 39), starts the stage (game type 6) and
 * shoots: the shot is judged by the stage's mission script in RetryState2, then the turn goes on.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchRetryRunTest
{
	@Test
	public void aKindZeroStageJudgesItsShotInRetryState2() throws Exception
	{
		GameRun.playFile("match-retry.txt", "states2.GameStateManager: DistrictScreen", "> drag 1000 400",
				"layer 55 activated", "> tap 280 80", "layer 32 activated", "> tap 280 170", "layer 39 activated",
				"> tap 80 170", "states2.GameStateManager: OnlineMatchState", "> drag 350 445",
				"state.GameStateManager: MainGameState", "state.GameStateManager: RetryState2",
				"state.GameStateManager: ControlPanelScene", "state.GameStateManager: ResultState");
	}
}
