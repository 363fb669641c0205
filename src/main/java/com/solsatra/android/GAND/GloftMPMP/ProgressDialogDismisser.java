/*
 * Dismisses the freemium progress dialog on the UI thread. The inner try keeps a failed dismiss
 * from skipping the field reset and the wrapper notification.
 */
package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.wrapper.DeviceInfo;

class ProgressDialogDismisser implements Runnable
{
	final IGPFreemiumActivity activity;
	
	ProgressDialogDismisser(IGPFreemiumActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try
		{
			if(activity.progressDialog != null)
			{
				try
				{
					activity.progressDialog.dismiss();
				}
				catch (Exception ex)
				{
				}
			}
			activity.progressDialog = null;
			DeviceInfo.onDialogDismissed();
		}
		catch (Exception ex)
		{
		}
	}
}
