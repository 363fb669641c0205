/*
 * Drives sequential loading of a list of events: each request's callback either retries the same
 * index or advances to the next one.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import java.util.ArrayList;

final class EventLoadListener implements RequestCallback {
	final int eventIndex;
	final int attemptsLeft;
	final ArrayList list;
	
	EventLoadListener(int idx, int attempts, ArrayList events) {
		eventIndex = idx;
		attemptsLeft = attempts;
		list = events;
	}
	
	@Override
	public void error(int errorCode) {
		MiscUtils.logTagged("ONLINE-EVENTS", "Error " + errorCode + " loading the event " + eventIndex + ". Remaining attempts: " + attemptsLeft);
		// Retries the same event, passing one attempt fewer.
		OnlineEvent.loadEventAt(list, eventIndex, attemptsLeft - 1);
	}

	@Override
	public void onSuccess(Object event) {
		MiscUtils.logTagged("ONLINE-EVENTS", "Loaded the event " + eventIndex + ". Remaining attempts: " + attemptsLeft);
		//reset retry count and move on to the next event
		OnlineEvent.loadEventAt(list, eventIndex + 1, 2);
	}
};
