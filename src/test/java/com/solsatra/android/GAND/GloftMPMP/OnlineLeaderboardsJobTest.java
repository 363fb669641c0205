package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.MpLeaderboardScreen;
import com.solsatra.gllib.federation.Downloader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import server.GameServer;

/**
 * The leaderboards job through the game command: inputs/onlinematch-leaderboards.txt opens the
 * online board from the main menu against the stand-in server, whose world board holds another
 * player (500) and this player (250): the board loads and shows the player second.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineLeaderboardsJobTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theWorldBoardLoadsAndShowsTheOwnRank() throws Exception
	{
		File config = folder.newFile("config.json");
		Files.copy(Paths.get("stubs/server/config.json"), config.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// this device's anonymous account (Downloader.createAnonymousUsername) has a score on the board
		System.setProperty("device.id", "leaderboard-device");
		Method hash = Downloader.class.getDeclaredMethod("hash", String.class);
		hash.setAccessible(true);
		final String me = "anonymous:a" + ((String) hash.invoke(null, "leaderboard-device")).substring(0, 16);
		GameServer server = new GameServer(0, 0, new File("stubs/server/content"), config)
		{
			{
				Map<String, JSONObject> board = new LinkedHashMap<String, JSONObject>();
				board.put("anonymous:other", new JSONObject().put("credential", "anonymous:other").put("display_name", "other").put("score", 500));
				board.put(me, new JSONObject().put("credential", me).put("display_name", "me").put("score", 250));
				leaderboards.put("global_leaderboard_world", board);
			}
		};
		server.start();
		System.setProperty("federation.url", server.getBaseUrl());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Throwable stop;
		try
		{
			stop = new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/onlinematch-leaderboards.txt")));
		}
		finally
		{
			server.stop();
			System.clearProperty("federation.url");
			System.clearProperty("device.id");
		}
		String out = printed.toString();
		assertNull(out, stop);
		int at = out.indexOf("states2.GameStateManager: LeaderboardState");
		assertTrue(out, at >= 0 && out.indexOf("layer 100 activated", at) > at);
		assertTrue(server.log.contains("GET /olympus/leaderboards/global_leaderboard_world 200"));

		Field field = MpLeaderboardScreen.class.getDeclaredField("leaderboard");
		field.setAccessible(true);
		Leaderboard shown = (Leaderboard) field.get(LayerManager.getLayer(100));
		assertEquals(2, shown.getEntries().size());
		assertEquals(2, shown.getMyEntry().getRank());
	}
}
