package com.solsatra.android.GAND.GloftMPMP;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * No network: the download can't start. The user is told, and OK cancels it.
 */
class NoNetworkRunnable implements Runnable, DialogInterface.OnClickListener
{
	final SdkManager sdk;
	final ResultCallback callback;

	NoNetworkRunnable(SdkManager sdk, ResultCallback callback)
	{
		this.sdk = sdk;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		new AlertDialog.Builder(SdkManager.activity)
				.setTitle(SdkManager.activity.getString(R.string.MIDlet_Name))
				.setMessage(SdkManager.networkErrorText)
				.setCancelable(false)
				.setNeutralButton("Ok", this)
				.create().show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		callback.onCancel();
	}
}
