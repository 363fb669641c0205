package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.ManagerHolder;

import org.json.JSONObject;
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
 * Cloud save through the game command: customer care hands this account a mandatory restore
 * (a secured inbox message naming the save src/test/resources/online-save.bin, uploaded by an
 * earlier start with 4321 experience). The first run (inputs/first-run.txt) reads the inbox,
 * downloads the save, loads it over the fresh progress and uploads the restored save.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineCloudRestoreJobTest
{
	@Test
	public void aMandatoryRestoreDownloadsTheSaveRestoresTheProgressAndUploadsIt() throws Exception
	{
		JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), "UTF-8"));
		settings.getJSONArray("gifts").put(new JSONObject().put("type", "MandatoryRestoreSave").put("seshatSaveKey", "cc-restore"));
		File config = Files.createTempFile("online-config", ".json").toFile();
		Files.write(config.toPath(), settings.toString().getBytes("UTF-8"));
		GameServer server = new GameServer(0, 0, Files.createTempDirectory("online-content").toFile(), config);
		server.putCustomerCareSave("cc-restore", Files.readAllBytes(Paths.get("src/test/resources/online-save.bin")));
		server.start();
		System.setProperty("federation.url", server.getBaseUrl());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			assertNull(printed.toString(), new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/first-run.txt"))));
		}
		finally
		{
			server.stop();
			System.clearProperty("federation.url");
		}
		String log = String.join("\n", server.log);
		int at = log.indexOf("GET /seshat/cc/cc-restore 200");
		assertTrue(log, at >= 0);
		assertTrue(log, log.indexOf("POST /seshat/saves/", at) >= 0);
		assertEquals(4321, ManagerHolder.getProfile().getExperience());
	}
}
