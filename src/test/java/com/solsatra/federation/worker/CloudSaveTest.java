package com.solsatra.federation.worker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsatra.gllib.GLLib;

import java.io.File;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.Online;

import org.junit.Test;

public class CloudSaveTest extends StandInServerTest {

	@Test
	public void uploadedSaveIsRestoredAtTheNextLogin() throws Exception {
		assertNull(login().error);
		byte[][] chunks = { { 1, 2, 3 }, {}, "progress".getBytes() };
		Answer upload = new Answer();
		Online.federationWorker.storeSaveGameChunks(chunks, "level 3", upload);
		assertNull(await(upload).error);

		// a second start: no local copy, a new session on the same device
		new File(GLLib.mainContext.getFilesDir(), "cloud/tempCloudSave").delete();
		Downloader.reset();
		Online.federationWorker = new FederationWorker();
		Answer second = login();
		assertNull(second.error);
		byte[][] restored = (byte[][]) second.data;
		assertEquals(chunks.length, restored.length);
		for (int i = 0; i < chunks.length; i++) {
			assertArrayEquals(chunks[i], restored[i]);
		}
	}
}
