/*
 * Callback for the own-profile request that FacebookImportAction makes when Facebook is connected.
 * It only logs the outcome, with the milliseconds elapsed since startTime.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

class SocialImportLogCallback implements RequestCallback
{
	final FacebookImportAction owner;
	
	/**
	 * Taken from GLLib.currentTimeMillis just before the request, so endTime minus startTime is
	 * the round-trip time; for example, 1200 and 1850 log 650.
	 */
	final long startTime;
	
	SocialImportLogCallback(FacebookImportAction owner, long startTime) {
		this.owner = owner;
		this.startTime = startTime;
	}

	public void error(int errorCode)
	{
		final long endTime = GLLib.currentTimeMillis();
		MiscUtils.logTagged("FACEBOOK", "Error importing social data to Facebook. Time saved (ms) " + (endTime - startTime)
		                + ": " + errorCode);
	}

	public void onSuccess(Object content)
	{
		final long endTime = GLLib.currentTimeMillis();
		MiscUtils.logTagged("FACEBOOK", "Success importing social data. Time saved (ms) " + (endTime - startTime)
		                + ". Response: " + content);
	}
}
