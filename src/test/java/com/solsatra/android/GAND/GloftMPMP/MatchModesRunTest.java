package com.solsatra.android.GAND.GloftMPMP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * District missions of four other game types through the game command: inputs/match-modes.txt plays the 9-ball mission
 * (a shot ends in RetryState), the one-pocket mission (ReviveState), the quickball and survival missions (their briefing
 * closed, the shot ends in ExitState or LifeLossState, which end the match won), each back through the result to the district map.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchModesRunTest
{
	@Test
	public void eachMissionTypeJudgesItsShotInItsOwnStateAndEndsOnTheDistrictMap() throws Exception
	{
		GameRun.playFile("match-modes.txt", "states2.GameStateManager: DistrictScreen", "> tap 480 80\nlayer 33 activated",
				"states2.GameStateManager: OnlineMatchState", "layer 86 activated", "> drag 350 445",
				"state.GameStateManager: MainGameState", "state.GameStateManager: RetryState", "state.GameStateManager: ResultState",
				"states2.GameStateManager: DistrictScreen", "> tap 680 80", "states2.GameStateManager: OnlineMatchState",
				"layer 87 activated", "> drag 350 445", "state.GameStateManager: MainGameState", "state.GameStateManager: ReviveState",
				"state.GameStateManager: ResultState", "states2.GameStateManager: DistrictScreen",
				"> tap 1080 80", "layer 76 activated", "layer 84 activated", "> tap 1080 80", "layer 76 deactivated",
				"> drag 350 445", "state.GameStateManager: MainGameState", "state.GameStateManager: ExitState",
				"state.GameStateManager: ResultState", "states2.GameStateManager: OnlineMatchResultState",
				"states2.GameStateManager: DistrictScreen", "> tap 880 80", "states2.GameStateManager: OnlineMatchState",
				"layer 76 activated", "> tap 1080 80", "layer 76 deactivated", "state.GameStateManager: RotateWheelScene",
				"> drag 350 445", "state.GameStateManager: MainGameState", "state.GameStateManager: LifeLossState",
				"state.GameStateManager: ResultState", "states2.GameStateManager: OnlineMatchResultState",
				"states2.GameStateManager: DistrictScreen");
	}
}
