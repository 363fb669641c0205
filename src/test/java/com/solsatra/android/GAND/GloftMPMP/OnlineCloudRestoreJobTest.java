package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.ManagerHolder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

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
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void aMandatoryRestoreDownloadsTheSaveRestoresTheProgressAndUploadsIt() throws Exception
	{
		JSONObject settings = new JSONObject(new String(Files.readAllBytes(server.config.toPath()), "UTF-8"));
		settings.getJSONArray("gifts").put(new JSONObject().put("type", "MandatoryRestoreSave").put("seshatSaveKey", "cc-restore"));
		Files.write(server.config.toPath(), settings.toString().getBytes("UTF-8"));
		server.putCustomerCareSave("cc-restore", Files.readAllBytes(Paths.get("src/test/resources/online-save.bin")));
		GameRun.playFile("first-run.txt");
		String log = String.join("\n", server.log);
		int at = log.indexOf("GET /seshat/cc/cc-restore 200");
		assertTrue(log, at >= 0);
		assertTrue(log, log.indexOf("POST /seshat/saves/", at) >= 0);
		assertEquals(4321, ManagerHolder.getProfile().getExperience());
	}
}
