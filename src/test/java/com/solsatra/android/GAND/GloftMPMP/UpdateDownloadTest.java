package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import javax.microedition.app.GameActivity;

@RunWith(GameTestRunner.class)
public class UpdateDownloadTest
{
	@Test
	public void downloadFromAnUnreachableServerShowsTheError() throws Exception
	{
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();

		UpdateManager.startTask("http://127.0.0.1:" + closedPort + "/update.bin");

		AlertDialog error = null;
		boolean progressShown = false;
		for (int i = 0; i < 500 && error == null; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			for (Dialog dialog : ShadowDialog.getShownDialogs())
			{
				progressShown |= dialog instanceof DownloadDialog;
				if (dialog instanceof AlertDialog && !(dialog instanceof DownloadDialog) && dialog.isShowing())
					error = (AlertDialog) dialog;
			}
			Thread.sleep(10);
		}
		assertTrue(progressShown);
		assertEquals(activity.getString(R.string.string_error_exception), shadowOf(error).getMessage().toString());
	}
}
