/*
 * Final step of leaving an event. On success, or on error 404, 409 or 500, it marks the local
 * OnlineEvent unregistered and resets its score and rank. It then calls clearActive for the id and
 * reports success to the parent's listener.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class UnparticipateResultCallback extends DelegatingCallback {
    final UnparticipateEventCallback parent;

    UnparticipateResultCallback(UnparticipateEventCallback paren, RequestCallback delegate) {
        super(delegate);
        parent = paren;
    }

    @Override
    public void error(int errorCode) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Got an error from unparticipateEvent: " + errorCode);
        // This step also accepts 500, which the first step does not. Any other code goes to the
        // parent's listener.
        if (errorCode == 404 || errorCode == 409 || errorCode == 500) onSuccess(null);
        else parent.listener.error(errorCode);
    }

    @Override
    public void onSuccess(Object data) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Got a success from unparticipateEvent");
        final OnlineEvent event = OnlineEvent.findEvent(parent.eventId);
        // A missing local event is skipped, but clearActive and the listener still run.
        if (event != null) {
            event.setRegistered(false);
            event.resetScore();
            event.resetRank();
        }
        OnlineEvent.clearActive(parent.eventId);
        // data is null when this is reached through error.
        parent.listener.onSuccess(data);
    }
}
