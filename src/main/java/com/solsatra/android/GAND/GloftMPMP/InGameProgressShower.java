/*
 * Replaces the in-game browser's loading dialog with a new spinner showing the given message, on
 * the UI thread. Outside taps are ignored and any failure is swallowed.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.ProgressDialog;

class InGameProgressShower implements Runnable
{
	final InGameBrowserActivity activity;
	final String message;
	
	InGameProgressShower(InGameBrowserActivity activity, String message)
	{
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run()
	{
        try
		{
            // Called before loadingDialog is overwritten, so hideProgress still sees the previous
            // dialog.
            activity.hideProgress();
            activity.loadingDialog = new LoadingDialog(activity, activity);
            activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.loadingDialog.setMessage(message);
            activity.loadingDialog.setCanceledOnTouchOutside(false);
            activity.loadingDialog.show();
		}
        catch (Exception e)
		{
        }
	}
}
