package com.solsatra.federation.worker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solsatra.gllib.dlc.DlcDownloader;
import com.solsatra.gllib.dlc.DlcPaths;
import com.solsatra.gllib.federation.RequestType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DlcDownloadTest extends StandInServerTest {

	private void awaitStatus(int... ends) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (int s : ends) {
				if (DlcDownloader.getStatus() == s) {
					return;
				}
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void manifestFilesAreDownloadedAndAFileWithTheWrongHashIsRefused() throws Exception {
		String prefix = DlcPaths.getResolutionType() + "_";
		Files.write(new File(content, prefix + "a.pack").toPath(), "first".getBytes());
		Files.write(new File(content, prefix + "b.pack").toPath(), "second".getBytes());
		DlcDownloader.start();
		awaitStatus(9, 6, 7);
		assertEquals(9, DlcDownloader.getStatus());
		assertArrayEquals("first".getBytes(), Files.readAllBytes(new File(DlcPaths.getLocalPath("a.pack")).toPath()));
		assertArrayEquals("second".getBytes(), Files.readAllBytes(new File(DlcPaths.getLocalPath("b.pack")).toPath()));

		// a manifest that promises other bytes than the server holds for c.pack
		Files.write(new File(content, prefix + "c.pack").toPath(), "served".getBytes());
		DlcDownloader.onResponse(RequestType.MANIFEST,
				"{\"files\":[{\"name\":\"c.pack\",\"hash\":\"00000000000000000000000000000000\",\"size\":6}]}", "dlc", 200);
		awaitStatus(7, 9);
		assertEquals(7, DlcDownloader.getStatus());
	}
}
