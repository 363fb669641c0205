package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/**
 * The connect box's log-in way at a second start: inputs/connect-first-run.txt plays a first run with the server to
 * the main screen with progress and saves; a new start with the same data, in a new JVM, plays inputs/connect-login.txt:
 * the connect box's other way, then the log-in way of its box signs the player in with Facebook and the game goes on
 * to the link screen.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class ConnectLoginJobTest
{
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void theBoxsLogInWaySignsThePlayerInAndGoesOn() throws Exception
	{
		String dir = Files.createTempDirectory("connect-login").toString();
		System.setProperty("game.data", dir);
		GameRun.playFile("connect-first-run.txt");

		String out = GameRun.playApart("-Dgame.data=" + dir, "-Dfederation.url=" + server.getBaseUrl(),
				"-Dgame.input=src/test/resources/inputs/connect-login.txt");
		GameRun.assertSteps(out, "states2.GameStateManager: FacebookManager", "layer 31 activated", "> tap 1080 80", "layer 4 activated", "> tap 880 80",
				"layer 53 activated");
		assertFalse(out, out.contains("game stopped"));
		// the Facebook credential's login (409: no account holds it yet, the link screen)
		assertTrue(String.join("\n", server.log), server.log.contains("POST /janus/login 409"));
	}
}
