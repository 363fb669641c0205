/*
 * Dismisses the in-game browser's loading dialog on the UI thread and clears the reference even
 * when none was shown. It then tells the wrapper that a dialog closed, swallowing any failure.
 */
package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.wrapper.DeviceInfo;

class InGameProgressDismisser implements Runnable
{
	final InGameBrowserActivity activity;
	
	InGameProgressDismisser(InGameBrowserActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try
		{
			if(activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
			DeviceInfo.onDialogDismissed();
		}
		catch (Exception ex)
		{
		}
	}
}
