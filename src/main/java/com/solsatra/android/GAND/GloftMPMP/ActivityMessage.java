/*
 * Shows one alert carrying a warning text passed in the launching intent, after optionally fixing
 * the screen orientation. onCreate copies the intent extras into static fields, and showDialog
 * then builds the dialog from them with an OK button (ClearTasksClickListener) and a key listener
 * (KeyBlockingDialogListener). The activity finishes as soon as it is paused. The dialog and
 * strings are static, so each launch overwrites the values left by the previous one.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class ActivityMessage extends Activity {

	// =========================================================================================================================
	// =========================================================================================================================
	// Fields
	// =========================================================================================================================
	// =========================================================================================================================

	public static AlertDialog alertDialog = null;

	/**
	 * A value of "portrait" selects portrait; any other non-null value selects sensor landscape;
	 * null leaves the orientation as it is.
	 */
	public static String orientation = null;

	public static String warningMessage = null;

	public Activity activity = null;
	
	byte[] keyBytes = {0x45, 0x58, 0x49, 0x54};

	// =========================================================================================================================
	// =========================================================================================================================
	// Functions
	// =========================================================================================================================
	// =========================================================================================================================

	public void showDialog() {
		
		try {
			// The builder uses this.activity, so onCreate must set that field before calling
			// showDialog. The dialog is stored statically so it stays reachable after this method
			// returns, and each call replaces the previous reference.
			ActivityMessage.alertDialog = new AlertDialog.Builder(this.activity).create();
			ActivityMessage.alertDialog.setButton("OK", new ClearTasksClickListener(this));
			ActivityMessage.alertDialog.setCancelable(false);
			ActivityMessage.alertDialog.setCanceledOnTouchOutside(false);
			ActivityMessage.alertDialog.setOnKeyListener(new KeyBlockingDialogListener(this));
			ActivityMessage.alertDialog.setMessage(ActivityMessage.warningMessage);
			// The second setCancelable call overrides the earlier false, so the dialog ends up
			// cancelable while outside touches still cannot dismiss it.
			ActivityMessage.alertDialog.setCancelable(true);
			ActivityMessage.alertDialog.setCanceledOnTouchOutside(false);
			ActivityMessage.alertDialog.show();
		}
		catch (Exception e) {
			// Any failure while building or showing the dialog is only printed, which leaves the
			// activity open with no dialog.
			e.printStackTrace();
		}
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		// getExtras returns null when the intent carries no extras, so this activity expects to be
		// launched with at least one.
		Bundle bundle = getIntent().getExtras();
		ActivityMessage.warningMessage = bundle.getString("warning_message");
		ActivityMessage.orientation = bundle.getString("orientation");
		
		if(ActivityMessage.orientation != null) {
			// compareTo returns 0 only for an exact, case-sensitive match. For example, "Portrait"
			// and "landscape" both fall through to sensor landscape.
			if(ActivityMessage.orientation.compareTo("portrait") == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		showDialog();
	}

	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
		// close the activity as soon as it leaves the foreground
		finish();
		onDestroy();
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
