package com.solsatra.android.GAND.GloftMPMP;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The download's progress: the game's name, "Downloading…" and a bar in percent.
 */
class DownloadDialog extends ProgressDialog
{
	DownloadDialog(Context context)
	{
		super(context);
		setTitle(context.getString(R.string.MIDlet_Name));
		setMessage(SdkManager.downloadingText);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setMax(100);
		setCancelable(false);
	}
}
