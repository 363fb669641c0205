package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.gllib.config.ConfigManager;
import com.solsatra.gllib.config.OfflineStore;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.Online;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.GameServer;

/**
 * The online start through the game command (inputs/online-start.txt) against the stand-in server,
 * which the federation.url setting points at: anonymous login (with the data centre it names), cloud-save list, standard profile
 * written and read, remote config with the offline store it sets up.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineStartJobTest
{
	@Test
	public void theGameLogsInReadsAndWritesTheProfileAndLoadsTheRemoteConfig() throws Exception
	{
		File config = Files.createTempFile("online-config", ".json").toFile();
		Files.copy(Paths.get("stubs/server/config.json"), config.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		GameServer server = new GameServer(0, 0, Files.createTempDirectory("online-content").toFile(), config);
		server.start();
		System.setProperty("federation.url", server.getBaseUrl());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			assertNull(printed.toString(), new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/online-start.txt"))));
		}
		finally
		{
			server.stop();
			System.clearProperty("federation.url");
		}
		String log = String.join("\n", server.log);
		int at = 0;
		for (String step : new String[] { "POST /janus/authorize 200", "GET /osiris/credentials/me 200", "GET /seshat/saves 200",
				"POST /seshat/profile/me 200", "GET /seshat/profile/me 200", "GET /hestia/config 200" })
		{
			at = log.indexOf(step, at);
			assertTrue(step + " missing in order:\n" + log, at >= 0);
		}
		assertTrue(printed.toString().contains("states2.GameStateManager: SplashState"));
		assertTrue(Online.federationWorker.isConnected());
		assertEquals("anonymous", Online.federationWorker.getCredentialType());
		assertEquals("local", Downloader.getDataCenter());
		assertEquals(Online.federationWorker.buildCredentialString(), Online.federationWorker.getStandardProfileJson().getString("credential"));
		assertEquals(1, ConfigManager.getInstance().cacheStatus());
		assertEquals(2, OfflineStore.getInstance().getItems().getCount());
	}
}
