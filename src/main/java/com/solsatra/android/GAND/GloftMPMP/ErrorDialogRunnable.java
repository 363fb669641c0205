/*
 * Runs on the UI thread after a page load error. It hides the web view and the progress dialog,
 * then shows a localized alert whose OK button and cancel both close the freemium screen.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.solsatra.android.wrapper.DeviceInfo;

import javax.microedition.lcdui.TrackedAlertDialog;

class ErrorDialogRunnable implements Runnable
{
	final FreemiumWebViewClient freemiumClient;
	final WebView view;
	
	ErrorDialogRunnable(FreemiumWebViewClient freemiumClient, WebView view)
	{
		this.freemiumClient = freemiumClient;
		this.view = view;
	}
	
	@Override
	public void run()
	{
		view.setVisibility(View.INVISIBLE);
		
		try
		{
			freemiumClient.activity.hideProgress();
			TrackedAlertDialog alert = new TrackedAlertDialog(freemiumClient.activity.getContext());
			// The button and message texts are resource ids taken from per-language tables by
			// langIndex.
			alert.setButton(AlertDialog.BUTTON_POSITIVE, DeviceInfo.getActivity().getString(IGPFreemiumActivity.okLabels[IGPFreemiumActivity.langIndex]), new ErrorDialogOkListener(this));
			alert.setOnCancelListener(new ErrorDialogCancelListener(this));
			alert.setMessage(DeviceInfo.getActivity().getString(IGPFreemiumActivity.errorMessages[IGPFreemiumActivity.langIndex]));
			// Outside taps are ignored, so the dialog ends only through OK or cancel. Any
			// exception while building it is swallowed.
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}
		catch (Exception ex)
		{
		}
	}
}
