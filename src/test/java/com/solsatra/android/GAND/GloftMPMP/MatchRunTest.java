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

/** The match job through the game command: inputs/match-tutorial.txt aims, shoots, pauses, quits to the result and goes back to the menu. */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchRunTest
{
	@Test
	public void aShotIsPlayedAndQuittingFromThePauseMenuGoesThroughTheResultBackToTheMenu() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Throwable stop = new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/match-tutorial.txt")));

		String out = printed.toString();
		assertNull(out, stop);
		int at = 0;
		for (String step : new String[] { "states2.GameStateManager: OnlineMatchState", "state.GameStateManager: RotateWheelScene",
				"> drag", "state.GameStateManager: PowerController", "state.GameStateManager: MainGameState", "> key 4",
				"layer 60 activated", "layer 4 activated", "layer 60 deactivated", "state.GameStateManager: ResultState",
				"states2.GameStateManager: OnlineMatchResultState", "states2.GameStateManager: DistrictScreen" })
		{
			at = out.indexOf(step, at);
			assertTrue(step + " missing in order:\n" + out, at >= 0);
		}
	}
}
