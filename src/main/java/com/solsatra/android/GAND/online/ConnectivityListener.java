/*
 * Logs each connectivity change and, when the connection comes back, schedules an online connect
 * timer with no delay on the task queue; a lost connection is only logged.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.timers.OnlineConnectTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

final class ConnectivityListener implements com.solsatra.online.ConnectivityListener 
{
	@Override
	public void onConnectionChanged(boolean connected) {
		
		MiscUtils.logTagged("ONLINE-CONNECTIVITY", "Detected change in connectivity: " + connected);
		
		if (connected) {
			MiscUtils.getTaskQueue().schedule(OnlineConnectTimer.newTimer(0));
		}
	}
}
