package com.solsatra.android.wrapper;

import android.app.Activity;
import android.view.View;

/**
 * When the system bars come back (a swipe, a dialog), full-screen mode is set again.
 */
class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
	final Activity activity;

	SystemUiVisibilityListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		// 4 is SYSTEM_UI_FLAG_FULLSCREEN: it is cleared while the bars show.
		if ((visibility & 4) == 0)
			ImmersiveModeHelper.setImmersiveFlags(activity);
	}
}
