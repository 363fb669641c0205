package com.solsatra.android.wrapper;

import android.app.Activity;

/**
 * The activity whose dialog ToastKeyListener serves; its toast uses the activity's context.
 */
class ActivityHolder
{
	final Activity activity;

	ActivityHolder(Activity activity)
	{
		this.activity = activity;
	}
}
