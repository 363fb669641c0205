/*
 * A progress dialog whose back key shows a localized hint toast instead of dismissing it. The
 * toast field limits this to one toast per showing, and onStop clears it so the next showing can
 * hint again.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.Context;
import android.widget.Toast;

import com.solsatra.android.wrapper.DeviceInfo;

import javax.microedition.lcdui.TrackedProgressDialog;

class ExitHintDialog extends TrackedProgressDialog
{
	final IGPFreemiumActivity activity;
	Toast toast = null;
	
	public ExitHintDialog(IGPFreemiumActivity activity, Context context)
	{
		super(context);
		
		this.activity = activity;
	}
	
	@Override
	public void onBackPressed()
	{
		// super is not called, so back never cancels this dialog.
		if(toast == null)
		{
			toast = Toast.makeText(DeviceInfo.getContext(), DeviceInfo.getActivity().getString(IGPFreemiumActivity.toastMessages[IGPFreemiumActivity.langIndex]), Toast.LENGTH_LONG);
			toast.setText(DeviceInfo.getActivity().getString(IGPFreemiumActivity.toastMessages[IGPFreemiumActivity.langIndex]));
			toast.show();
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		toast = null;
	}
}
