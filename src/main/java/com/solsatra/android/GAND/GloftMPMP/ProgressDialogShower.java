/*
 * Shows a new spinner dialog with the given message on the UI thread. It uses ExitHintDialog, so
 * back presses show a hint toast instead of closing the dialog.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.ProgressDialog;

class ProgressDialogShower implements Runnable
{
	final IGPFreemiumActivity activity;
	final String message;
	
	ProgressDialogShower(IGPFreemiumActivity activity, String message)
	{
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run()
	{
        try
		{
            // hideProgress runs before progressDialog is replaced, so it still sees the previous
            // dialog.
            activity.hideProgress();
            activity.progressDialog = new ExitHintDialog(activity, IGPFreemiumActivity.instance.getContext());
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setMessage(message);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.show();
		}
        catch (Exception e)
		{
        }
	}
}
