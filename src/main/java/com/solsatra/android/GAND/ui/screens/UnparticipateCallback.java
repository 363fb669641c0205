/*
 * Logs the outcome of the unparticipate request sent by EventScreen.checkRegistered; it changes no
 * state, since that method has already marked the event unregistered.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class UnparticipateCallback implements RequestCallback
{
	final String eventId;
	
	@Override
	public void error(final int errorCode) {
		MiscUtils.logTagged("ONLINE-EVENTS", "Error while unparticipating from " + this.eventId + ": " + errorCode);
	}
	
	@Override
	public void onSuccess(final Object result) {
		MiscUtils.logTagged("ONLINE-EVENTS", "I just unparticipated from " + this.eventId);
	}
	
	UnparticipateCallback(final String eventId) {
		this.eventId = eventId;
	}
}
