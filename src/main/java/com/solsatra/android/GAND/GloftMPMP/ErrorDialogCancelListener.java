/*
 * Closes the freemium screen when the load-error dialog is cancelled, for example by the back key,
 * reaching the activity through the owning runnable's client.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.DialogInterface;

class ErrorDialogCancelListener implements DialogInterface.OnCancelListener
{
	final ErrorDialogRunnable runnable;
	
	ErrorDialogCancelListener(ErrorDialogRunnable runnable)
	{
		this.runnable = runnable;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		runnable.freemiumClient.activity.closeFreemium();
	}
}
