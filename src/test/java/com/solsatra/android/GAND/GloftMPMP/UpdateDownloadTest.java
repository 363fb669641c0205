package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The game command plays inputs/platform-update.txt with the data of data/platform-update (its
 * download link pointed at a closed port): the update prompt, the download dialog, the error.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class UpdateDownloadTest
{
	@Test
	public void updatePromptStartsTheDownloadAndAnUnreachableServerShowsTheError() throws Exception
	{
		File data = Files.createTempDirectory("platform-update").toFile();
		GameRun.copy(new File("src/test/resources/data/platform-update"), data);
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		Path prefs = Paths.get(data.getPath(), "shared_prefs", "AUTOUPDATE.xml");
		Files.write(prefs, new String(Files.readAllBytes(prefs), "UTF-8").replace(":8090/", ":" + closedPort + "/").getBytes("UTF-8"));
		System.setProperty("game.data", data.getPath());

		String out = GameRun.playFile("platform-update.txt", "states2.GameStateManager: VersionUpdateState", "layer 167 activated", "> tap 1080 80");

		boolean progressShown = false;
		AlertDialog error = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			progressShown |= dialog instanceof DownloadDialog;
			if (dialog instanceof AlertDialog && !(dialog instanceof DownloadDialog))
				error = (AlertDialog) dialog;
		}
		assertTrue(out, progressShown);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_error_exception), shadowOf(error).getMessage().toString());
	}
}
