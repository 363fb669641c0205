/*
 * Periodic check that, while online play is enabled, reports the connection state to the
 * connectivity tracker as success, partial or failure, then lets the base timer continue.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.tween.GameTimer;

final class ConnectivityCheckTimer extends GameTimer 
{
	ConnectivityCheckTimer(int initialDelay, int interval) {
		super(initialDelay, interval);
	}
	
	@Override
	public void execute() {
		
		if (OnlineManager.isOnlineEnabled()) {
			if (OnlineManager.allServicesConnected()) {
				ConnectivityTracker.getInstance().trackDataSuccess();
			}
			else {
				// A partial report, naming the first disconnected service, is made only once
				// federation is ready; before that, any missing service counts as a full failure.
				if (OnlineManager.isFederationReady()) {
					ConnectivityTracker.getInstance().trackDataPartial(OnlineManager.firstDisconnectedService());
				}
				else {
					ConnectivityTracker.getInstance().trackDataFail();
				}
			}
		}
		
		super.execute();
	}
}
