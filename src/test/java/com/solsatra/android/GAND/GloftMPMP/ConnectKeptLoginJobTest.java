package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A start after a kept Facebook login: inputs/first-run.txt and home (the game saves) with the server; a new start with
 * the same data, in a new JVM, logs in with Facebook from the connect box and links (inputs/connect-link.txt), which
 * keeps the login; the next start (inputs/connect-kept.txt) signs the player in with Facebook at once and goes on to the
 * main screen.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class ConnectKeptLoginJobTest
{
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void aStartAfterAKeptLoginSignsInAndGoesOn() throws Exception
	{
		String dir = Files.createTempDirectory("connect-kept").toString();
		System.setProperty("game.data", dir);
		List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("src/test/resources/inputs/first-run.txt")));
		lines.addAll(List.of("focus 0", "wait 30"));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		assertNull(printed.toString(), new GameRun(new PrintStream(printed)).play(lines));
		String url = "-Dfederation.url=" + server.getBaseUrl(), inputs = "-Dgame.input=src/test/resources/inputs/";
		String out = GameRun.playApart("-Dgame.data=" + dir, url, inputs + "connect-link.txt");
		GameRun.assertSteps(out, "layer 31 activated", "layer 53 activated", "> tap 880 80", "states2.GameStateManager: OnlineMatchState");
		assertFalse(out, out.contains("game stopped"));

		out = GameRun.playApart("-Dgame.data=" + dir, url, inputs + "connect-kept.txt", "-Drobolectric.logging=stdout");
		// the Facebook login, then the server's sign-in with its credential
		GameRun.assertSteps(out, "Facebook: Connect via 6", "Logged in Facebook: credential = facebook:1001", "SaveGameManager with facebook:1001",
				"states2.GameStateManager: MainState", "layer 161 activated");
		assertFalse(out, out.contains("layer 31 activated") || out.contains("game stopped"));
	}
}
