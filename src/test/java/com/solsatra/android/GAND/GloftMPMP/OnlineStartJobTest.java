package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.gllib.config.ConfigManager;
import com.solsatra.gllib.config.OfflineStore;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.Online;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The online start through the game command (inputs/online-start.txt) against the stand-in server,
 * which the federation.url setting points at: anonymous login (with the data centre it names), cloud-save list, standard profile
 * written and read, remote config with the offline store it sets up.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineStartJobTest
{
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void theGameLogsInReadsAndWritesTheProfileAndLoadsTheRemoteConfig() throws Exception
	{
		GameRun.playFile("online-start.txt", "states2.GameStateManager: SplashState");
		GameRun.assertSteps(String.join("\n", server.log), "POST /janus/authorize 200", "GET /osiris/credentials/me 200", "GET /seshat/saves 200",
				"POST /seshat/profile/me 200", "GET /seshat/profile/me 200", "GET /hestia/config 200");
		assertTrue(Online.federationWorker.isConnected());
		assertEquals("anonymous", Online.federationWorker.getCredentialType());
		assertEquals("local", Downloader.getDataCenter());
		assertEquals(Online.federationWorker.buildCredentialString(), Online.federationWorker.getStandardProfileJson().getString("credential"));
		assertEquals(1, ConfigManager.getInstance().cacheStatus());
		assertEquals(2, OfflineStore.getInstance().getItems().getCount());
	}
}
