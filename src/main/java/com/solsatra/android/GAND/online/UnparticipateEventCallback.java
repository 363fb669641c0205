/*
 * First step of leaving an event. On success, or on error 404 or 409, it calls
 * federationWorker.unparticipate for eventId with an UnparticipateResultCallback that finishes the
 * work. Other errors go straight to the listener.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

class UnparticipateEventCallback extends DelegatingCallback {
    final OnlineManager manager;
    final String eventId;
    final RequestCallback listener;

    UnparticipateEventCallback(OnlineManager man, RequestCallback delegate, String name, RequestCallback finishCallback) {
        super(delegate);
        manager = man;
        eventId = name;
        listener = finishCallback;
    }

    @Override
    public void error(int errorCode) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Got an error from unparticipateEvent: " + errorCode);
        // 404 and 409 count as success, so the unparticipate call is still made.
        if (errorCode == 404 || errorCode == 409) onSuccess(null);
        else listener.error(errorCode);
    }

    @Override
    public void onSuccess(Object data) {
        // The response data is dropped, and the listener becomes the result callback's delegate.
        Online.federationWorker.unparticipate(null, eventId, new UnparticipateResultCallback(this, listener));
    }
}
