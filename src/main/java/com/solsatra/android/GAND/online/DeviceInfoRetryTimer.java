/*
 * Retry timer that DeviceInfoCallback schedules after a failed request; each run asks
 * OnlineManager to request the country info again.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.GameTimer;

class DeviceInfoRetryTimer extends GameTimer 
{
	DeviceInfoRetryTimer(DeviceInfoCallback deviceInfoCallback, int delayMs, int repeatMs) {
		super(delayMs, repeatMs);
		
		this.parent = deviceInfoCallback;
	}
	
	@Override
	public void execute() {
		OnlineManager.requestCountryInfo();
	}	
	
	final DeviceInfoCallback parent;
}
