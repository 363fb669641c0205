package com.solsatra.android.GAND.GloftMPMP;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import javax.microedition.lcdui.TrackedAlertDialog;

/**
 * Hides the page that failed to load and shows the error. OK, or cancelling it, closes the in-game
 * browser.
 */
class InGameErrorDialogRunnable implements Runnable
{
	final InGameWebViewClient client;
	final WebView view;

	InGameErrorDialogRunnable(InGameWebViewClient client, WebView view)
	{
		this.client = client;
		this.view = view;
	}

	@Override
	public void run()
	{
		view.setVisibility(View.INVISIBLE);
		try
		{
			client.activity.hideProgress();
			TrackedAlertDialog alert = new TrackedAlertDialog(client.activity);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, client.activity.getString(R.string.IGP_FREEMIUM_OK), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					client.activity.exit();
				}
			});
			alert.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					client.activity.exit();
				}
			});
			alert.setMessage(client.activity.getString(R.string.IGP_FREEMIUM_ERROR));
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}
		catch (Exception ex)
		{
		}
	}
}
