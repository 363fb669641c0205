package com.solsatra.android.GAND.GloftMPMP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The match against the AI through the game command: inputs/match-ai.txt starts a district mission, raises the bet, aims the
 * cue ball into a pocket (a foul), lets the AI play its turn, then quits through the result back to the district map and the main screen.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchAiRunTest
{
	@Test
	public void aDistrictMissionBetsPlaysBothTurnsJudgesAFoulAndEndsOnTheMainScreen() throws Exception
	{
		GameRun.playFile("match-ai.txt", "> tap 280 80", "layer 33 activated", "layer 17 activated", "states2.GameStateManager: ConfirmState",
				// the raise: RaiseState shows the bet screen, a bet row ends it
				"> tap 80 530", "layer 118 activated", "> tap 760 160", "layer 118 deactivated",
				"states2.GameStateManager: OnlineMatchState", "state.GameStateManager: RotateWheelScene", "> drag 350 445",
				"state.GameStateManager: MainGameState", "state.GameStateManager: OpponentTurnState",
				// the cue ball dropped in a pocket: a foul, and the AI's turn
				"dialog [2073] / [2074]", "state.GameStateManager: SteeringState", "state.GameStateManager: MainGameState",
				"state.GameStateManager: RotateWheelScene", "> key 4", "state.GameStateManager: ResultState",
				"states2.GameStateManager: OnlineMatchResultState", "states2.GameStateManager: DistrictScreen",
				"states2.GameStateManager: MainState");
	}
}
