package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/**
 * A second start with the server on a save with progress: inputs/connect-first-run.txt plays to the main menu, unlocks
 * the progress (a beaten boss) and goes home (the game saves); a new start of the app on that data plays
 * inputs/connect-link.txt: the connect box's Facebook login, new to the server, opens the link screen (layer 53) with both
 * saves row by row (layer 59); its link and the box's OK log in with Facebook and the game goes on (the tutorial match).
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class ConnectLinkJobTest
{
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void theConnectBoxsFacebookLoginLinksThroughTheLinkScreenAndTheGameGoesOn() throws Exception
	{
		String data = Files.createTempDirectory("connect-save").toString();
		System.setProperty("game.data", data);
		GameRun.playFile("connect-first-run.txt", "states2.GameStateManager: MainState", "layer 41 activated");
		String out = GameRun.playApart("-Dgame.data=" + data, "-Dfederation.url=" + server.getBaseUrl(),
				"-Dgame.input=src/test/resources/inputs/connect-link.txt");
		assertFalse(out, out.contains("game stopped"));
		GameRun.assertSteps(out, "states2.GameStateManager: FacebookManager", "layer 31 activated", "> tap 880 80", "layer 53 activated",
				"> tap 880 170", "layer 4 activated", "> tap 880 80", "layer 53 deactivated", "states2.GameStateManager: OnlineMatchState");
	}
}
