package com.solsatra.android.GAND.GloftMPMP;

import android.content.Context;

import javax.microedition.lcdui.TrackedProgressDialog;

/**
 * The in-game browser's loading spinner. Back while a page loads leaves the browser.
 */
class LoadingDialog extends TrackedProgressDialog
{
	final InGameBrowserActivity activity;

	LoadingDialog(InGameBrowserActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}

	@Override
	public void onBackPressed()
	{
		activity.exit();
	}
}
