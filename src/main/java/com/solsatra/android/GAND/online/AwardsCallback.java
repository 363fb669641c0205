/*
 * Handles the reply to an awards request for one online event. It updates OnlineManager's record
 * of consulted events, then passes the outcome on to next.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.states2.OnlineEventState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class AwardsCallback implements RequestCallback
{
    final OnlineEvent event;
    final RequestCallback next;
    
    AwardsCallback(final OnlineEvent event, final RequestCallback next) {
        this.event = event;
        this.next = next;
    }

    @Override
    public void error(int errorCode) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Error getting awards for " + this.event.getId() + ": " + errorCode);
        // Only replies in the 400–599 range count as final for this event: it is marked consulted
        // and re-added to OnlineEventState, and next sees 9009 instead. For example, 404 reaches
        // next as 9009, while -1 passes through unchanged.
        if (errorCode >= 400 && errorCode < 600) {
            OnlineManager.markEventConsulted(this.event.getId());
            errorCode = 9009;
            OnlineEventState.addOnlineEvent(this.event);
        }
        this.next.error(errorCode);
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Success getting awards for " + this.event.getId());
        // Awards are applied before the event is marked consulted, and next is told last with the
        // same object.
        OnlineManager.handleAwardResult(this.event.getId(), o);
        OnlineManager.markEventConsulted(this.event.getId());
        this.next.onSuccess(o);
    }
}
