/*
 * Closes the freemium screen when the load-error dialog's OK button is pressed, the same outcome
 * as cancelling the dialog.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener
{
	final ErrorDialogRunnable runnable;
	
	ErrorDialogOkListener(ErrorDialogRunnable runnable)
	{
		this.runnable = runnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		runnable.freemiumClient.activity.closeFreemium();
	}
}
