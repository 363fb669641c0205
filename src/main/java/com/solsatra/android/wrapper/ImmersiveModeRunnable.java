package com.solsatra.android.wrapper;

import android.app.Activity;

/**
 * Sets the full-screen flags on the UI thread and keeps them set (registerVisibilityListener).
 */
class ImmersiveModeRunnable implements Runnable
{
	final Activity activity;

	ImmersiveModeRunnable(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ImmersiveModeHelper.setImmersiveFlags(activity);
		ImmersiveModeHelper.registerVisibilityListener(activity);
	}
}
