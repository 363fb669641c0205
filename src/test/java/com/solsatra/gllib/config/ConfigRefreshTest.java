package com.solsatra.gllib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Downloader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The remote-config refresh when no server is set: the request fails at once and the refresh ends.
 */
@RunWith(GameTestRunner.class)
public class ConfigRefreshTest {

	@After
	public void clearServer() {
		System.clearProperty("federation.url");
		Downloader.reset();
	}

	@Test
	public void refreshWithoutAServerEndsAndReportsTheFailure() throws Exception {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		System.setProperty("federation.url", "");
		Downloader.reset();
		ConfigManager config = ConfigManager.getInstance();

		assertTrue(config.startRefresh(1));
		int op = -1;
		for (int i = 0; i < 50 && op == -1; i++) {
			Thread.sleep(100);
			op = config.takeCompletedOp();
		}
		assertEquals(1, op);
		// the failed first request still ends the refresh: the cache can be asked again
		assertTrue(config.cacheStatus() != -11);
	}

	@Test
	public void aCrmActionReachesTheListenerWithItsType() throws Exception {
		final JSONObject[] received = new JSONObject[1];
		GLLib.crmListener = (popup, data) -> received[0] = data;
		CrmManager.getInstance().dispatchAction(5, false, new JSONObject().put("url", "a"));
		assertEquals(5, received[0].getInt(CrmKeys.keyActionType));
		assertEquals("a", received[0].getJSONObject(CrmKeys.keyData).getString("url"));
	}
}
