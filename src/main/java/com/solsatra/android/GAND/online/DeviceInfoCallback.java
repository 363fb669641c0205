/*
 * Handles the device info request: an error logs its code and schedules a retry timer with no
 * delay and a 60000 ms interval, while success logs the data and clears the country-requested
 * flag.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class DeviceInfoCallback implements RequestCallback {

	@Override
	public void error(int supp) {
        
    	MiscUtils.logTagged("DEVICE-INFO", "SetDeviceInfo failed, error code: " + supp);
		
		MiscUtils.getTaskQueue().schedule(new DeviceInfoRetryTimer(this, 0, 60000));
		
    }
	
	@Override
	public void onSuccess(Object data) {
        MiscUtils.logTagged("DEVICE-INFO", "SetDeviceInfo was done well. " + data);
        
        OnlineManager.countryRequested = false;
        
    }
}
