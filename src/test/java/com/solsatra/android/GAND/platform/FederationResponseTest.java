package com.solsatra.android.GAND.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.EngineStart;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.GloftMPMP.UpdateManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.VersionUpdateState;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.federation.HttpResult;
import com.solsatra.gllib.federation.Nvs;
import com.solsatra.gllib.federation.RequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * GameLifecycle.onFederationResponse's update branches, with the version check's replies as Nvs
 * hands them on: an optional update that needs Wi-Fi, a reply with a "code" and no update status
 * (a required update), and a 403 (this version blocked).
 */
@RunWith(GameTestRunner.class)
public class FederationResponseTest
{
	private static void check(int code, String body) throws Exception
	{
		Nvs.post(new HttpResult(RequestType.PANDORA_URL, body, null, "nvs", code, "http://127.0.0.1/update/check", null));
		Nvs.update();
	}

	@Test
	public void theCheckSetsTheUpdateStatusTheBootReads() throws Exception
	{
		EngineStart.run();
		DeviceInfo.setContext(RuntimeEnvironment.getApplication());
		GameLifecycle.create();

		check(200, "{\"update\":\"optional_with_wifi\",\"link\":\"http://127.0.0.1/update.bin\"}");
		assertEquals(4, UpdateManager.getStatus());
		assertTrue(VersionUpdateState.withWifi);
		assertEquals("http://127.0.0.1/update.bin", UpdateManager.getDownloadLink());
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "NVS.JSON").exists());
		assertFalse(UpdateManager.blocked);

		check(200, "{\"code\":\"upgrade\"}");
		assertEquals(2, UpdateManager.getStatus());
		assertFalse(VersionUpdateState.withWifi);

		UpdateManager.setStatus(0);
		check(403, "{\"code\":\"blocked\"}");
		assertEquals(2, UpdateManager.getStatus());
		assertTrue(GameLifecycle.forbidden);
		assertTrue(UpdateManager.blocked);
		assertEquals(1, OnlineManager.getInstance().federationStatus);
		assertEquals(1, CloudSaveManager.getInstance().savedState);
	}
}
