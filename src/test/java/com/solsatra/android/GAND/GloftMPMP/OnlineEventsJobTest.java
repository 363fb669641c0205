package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.events.OnlineEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.GameServer;

/**
 * The events job through the game command: inputs/onlinematch-events.txt loads the stand-in
 * server's running event (stubs/server/config.json "events") into the events screen, joins it
 * (the server records the participation) and opens its board.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineEventsJobTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theRunningEventIsJoinedFromTheEventsScreenAndItsBoardOpens() throws Exception
	{
		File config = folder.newFile("config.json");
		Files.copy(Paths.get("stubs/server/config.json"), config.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		GameServer server = new GameServer(0, 0, new File("stubs/server/content"), config);
		server.start();
		System.setProperty("federation.url", server.getBaseUrl());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Throwable stop;
		try
		{
			stop = new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/onlinematch-events.txt")));
		}
		finally
		{
			server.stop();
			System.clearProperty("federation.url");
		}
		String out = printed.toString();
		assertNull(out, stop);
		int at = 0;
		for (String step : new String[] { "states2.GameStateManager: HomeState", "layer 80 activated", "> tap 1160 250", "layer 7 activated",
				"layer 7 deactivated", "> tap 1160 250", "states2.GameStateManager: LeaderboardState2", "layer 81 activated" })
		{
			at = out.indexOf(step, at);
			assertTrue(step + " missing in order:\n" + out, at >= 0);
		}
		assertTrue(server.log.toString(), server.log.contains("POST /osiris/events/event-weekend/participants 200"));
		assertTrue(OnlineEvent.findEvent("event-weekend").isRegistered());
	}
}
