package com.solsatra.federation.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.gllib.config.ConfigManager;
import com.solsatra.gllib.config.OfflineStore;
import com.solsatra.online.Online;

import org.junit.Test;

public class RemoteConfigTest extends StandInServerTest {

	private void refresh() throws Exception {
		Answer answer = new Answer();
		Online.federationWorker.checkAndRequestHestia(null, answer, 1);
		assertNull(await(answer).error);
	}

	@Test
	public void configIsCachedThenRevalidatedWithItsEtag() throws Exception {
		assertNull(login().error);
		refresh();
		ConfigManager config = ConfigManager.getInstance();
		assertEquals(1, config.cacheStatus());
		assertTrue(config.readCachedConfig().contains("offline_store"));
		assertEquals("GET /hestia/config 200", server.log.get(server.log.size() - 1));
		// the new config sets up the offline store
		assertEquals(2, OfflineStore.getInstance().getItems().getCount());
		assertEquals(500, OfflineStore.getInstance().getItems().getItem(0).getQuantity(), 0);

		refresh(); // unchanged: the stored ETag is sent and the server answers 304
		assertEquals("GET /hestia/config 304", server.log.get(server.log.size() - 1));
		assertEquals(1, config.cacheStatus());
		assertTrue(config.readCachedConfig().contains("offline_store"));
	}

	@Test
	public void afterAnAccountSwitchTheConfigGoesOnOnlyOnceTheNewProfileIsLoaded() throws Exception {
		DeviceInfo.setContext(GLLib.activity); // as the game's activity does
		assertNull(login().error);
		Answer profile = new Answer();
		Online.federationWorker.initStandardProfile(null, profile);
		assertNull(await(profile).error);
		Answer other = new Answer();
		Online.federationWorker.connectWithCredentials("anonymous", "other", "secret", other);
		assertNull(await(other).error);

		// the loaded profile belongs to the first account, so the config run loads the new one
		Answer run = new Answer();
		Online.federationWorker.setHestiaData(null, "key", "none.json", "here", run);
		assertNull(await(run).error);
		assertTrue(ProfileManager.getInstance().isProfileReady());
	}
}
