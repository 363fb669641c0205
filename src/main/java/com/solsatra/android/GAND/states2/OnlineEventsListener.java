/*
 * Request callback handed to the online manager when events are reloaded after a language change;
 * it only logs the error code or the success argument under the ONLINE-EVENTS tag.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class OnlineEventsListener implements RequestCallback {
	
	final OptionsState owner;
	
	OnlineEventsListener(OptionsState owner) {
		this.owner = owner;
	}
	
	@Override
	public void error(int error) {
		MiscUtils.logTagged("ONLINE-EVENTS", "Error while reloading events: " + error);
	}

	@Override
	public void onSuccess(Object arg0) {
		MiscUtils.logTagged("ONLINE-EVENTS", "Reloaded events because of lang: " + arg0);
	}
}
