package com.solsatra.android.GAND.GloftMPMP;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The update's download ended: the downloaded package is handed to the system's installer. A
 * cancelled download leaves the game as it is.
 */
class UpdateCallback implements ResultCallback
{
	final UrlDownloadTask task;

	UpdateCallback(UrlDownloadTask task)
	{
		this.task = task;
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onSuccess(String path)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SdkManager.activity.startActivity(intent);
	}
}
