/*
 * Shared callback for cloud saves that reschedules the save timer after every result. After a
 * failure the delay grows with consecutive errors; after a success it uses the normal save
 * interval and unblocks cloud saving.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.timers.SaveGLCloudTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

public class CloudSaveCallback implements RequestCallback
{
	/**
	 * There is a single shared instance, so errorCount is kept across all saves that use it.
	 */
	private static CloudSaveCallback instance = new CloudSaveCallback();

	/** The number of errors in a row, capped at 4 */
    public int errorCount = 0;

	public static RequestCallback getInstance()
	{
		return instance;
	}

	public void error(int errorCode)
	{
		errorCount++;
		if (errorCount > 4) errorCount = 4;

		MiscUtils.logTagged("CLOUD-SAVE", "Error saving game in cloud: " + errorCode);
		// The delay is 20000 ms times errorCount: 20 s, 40 s, 60 s, then 80 s from the fourth
		// consecutive error on.
		MiscUtils.getTaskQueue().schedule(SaveGLCloudTimer.newTimer(20000L * errorCount));
	}

	public void onSuccess(Object data)
	{
		errorCount = 0;

		MiscUtils.logTagged("CLOUD-SAVE", "Success saving game in cloud: " + data);

		OnlineManager.getInstance().setLastPreEvents(GLLib.currentTimeMillis());
		MiscUtils.getTaskQueue().schedule(SaveGLCloudTimer.newTimer(OnlineManager.saveInterval));
		OnlineManager.setCloudSaveBlocked(false);
		CloudSaveManager.getInstance().rewriteSystem();
	}

}
