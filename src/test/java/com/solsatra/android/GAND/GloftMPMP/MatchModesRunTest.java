package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * District missions of two other game types through the game command: inputs/match-modes.txt plays the 9-ball mission
 * (a shot ends in RetryState) and the one-pocket mission (ReviveState), each back through the result to the district map.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchModesRunTest
{
	@Test
	public void theNineBallAndOnePocketMissionsJudgeTheirShotsInTheirOwnStates() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Throwable stop = new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/match-modes.txt")));

		String out = printed.toString();
		assertNull(out, stop);
		int at = 0;
		for (String step : new String[] { "states2.GameStateManager: DistrictScreen", "> tap 480 80\nlayer 33 activated",
				"states2.GameStateManager: OnlineMatchState", "layer 86 activated", "> drag 350 445",
				"state.GameStateManager: MainGameState", "state.GameStateManager: RetryState", "state.GameStateManager: ResultState",
				"states2.GameStateManager: DistrictScreen", "> tap 680 80", "states2.GameStateManager: OnlineMatchState",
				"layer 87 activated", "> drag 350 445", "state.GameStateManager: MainGameState", "state.GameStateManager: ReviveState",
				"state.GameStateManager: ResultState", "states2.GameStateManager: DistrictScreen" })
		{
			at = out.indexOf(step, at);
			assertTrue(step + " missing in order:\n" + out, at >= 0);
		}
	}
}
