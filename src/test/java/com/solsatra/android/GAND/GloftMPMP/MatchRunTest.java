package com.solsatra.android.GAND.GloftMPMP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The match job through the game command: inputs/match-tutorial.txt aims, shoots, pauses, quits to the result and goes back to the menu. */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchRunTest
{
	@Test
	public void aShotIsPlayedAndQuittingFromThePauseMenuGoesThroughTheResultBackToTheMenu() throws Exception
	{
		GameRun.playFile("match-tutorial.txt", "states2.GameStateManager: OnlineMatchState", "state.GameStateManager: RotateWheelScene",
				"> drag", "state.GameStateManager: PowerController", "state.GameStateManager: MainGameState", "> key 4",
				"layer 60 activated", "layer 4 activated", "layer 60 deactivated", "state.GameStateManager: ResultState",
				"states2.GameStateManager: OnlineMatchResultState", "states2.GameStateManager: DistrictScreen");
	}
}
