package com.solsatra.federation.worker;

import static org.junit.Assert.assertEquals;

import com.solsatra.gllib.dlc.DlcDownloader;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.federation.HttpResult;
import com.solsatra.gllib.federation.RequestType;
import com.solsatra.online.Online;

import org.junit.Test;

public class OfflineTest extends StandInServerTest {

	@Test
	public void loginWithTheServerDownFailsAsNetworkError() throws Exception {
		server.stop();
		assertEquals(Integer.valueOf(1002), login().error);
		Answer save = new Answer();
		Online.federationWorker.storeSaveGameChunks(new byte[][] { { 1 } }, "x", save);
		assertEquals(Integer.valueOf(4003), save.error); // not connected: the game goes on offline
	}

	@Test
	public void repliesAreRoutedByTag() throws Exception {
		final java.util.List<String> federation = new java.util.ArrayList<String>();
		Online.federationWorker = new FederationWorker() {
			@Override
			public void onServiceResponse(HttpResult result) {
				federation.add(result.getTag());
			}
		};
		// dlc* goes to the DLC downloader
		Downloader.dispatch(new HttpResult(RequestType.FILE, null, null, "dlc", 404, null, null));
		assertEquals(4, DlcDownloader.getStatus());
		Downloader.dispatch(new HttpResult(RequestType.MANIFEST, null, null, "dlc", 404, null, null));
		assertEquals(3, DlcDownloader.getStatus());
		// hestia* and std* go to the config and profile managers, everything else to the federation worker
		Downloader.dispatch(new HttpResult(RequestType.REFRESH_CONFIG, "{}", null, "hestiaRefreshConfig", 200, null, null));
		Downloader.dispatch(new HttpResult(RequestType.GET_PROFILE, "{}", null, "stdRefreshGetProfile", 200, null, null));
		Downloader.dispatch(new HttpResult(RequestType.GENERIC, "[1,2]", null, "REQUEST_TAG_1", 200, null, null));
		assertEquals(java.util.Arrays.asList("REQUEST_TAG_1"), federation);
	}
}
