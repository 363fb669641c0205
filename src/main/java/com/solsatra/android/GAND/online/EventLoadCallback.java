/*
 * Checks a loaded online event, then either goes on to load its details or reports a failure to
 * next.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class EventLoadCallback implements RequestCallback
{
    final RequestCallback next;
    final String id;
    
    EventLoadCallback(final RequestCallback next, final String id) {
        this.next = next;
        this.id = id;
    }

    @Override
    public void error(final int n) {
        // Codes outside 400–599 go to next untouched and unlogged; codes inside that range also
        // mark the id consulted first.
        if (n < 400 || n >= 600) {
            this.next.error(n);
            return;
        }
        MiscUtils.logTagged("ONLINE-AWARDS", "Loading the event failed " + this.id + ": " + n);
        OnlineManager.markEventConsulted(this.id);
        this.next.error(n);
    }

    @Override
    public void onSuccess(final Object o) {
        // A reply of any other type would throw ClassCastException here. A null event becomes
        // error(404), which marks the id consulted; an event failing isCapEndTime becomes
        // error(-1), which does not. On success next is handed straight to loadEventDetails, so
        // this callback sees no later reply.
        final OnlineEvent onlineEvent = (OnlineEvent)o;
        if (onlineEvent != null) {
            if (onlineEvent.isCapEndTime()) {
                OnlineManager.loadEventDetails(onlineEvent, this.next);
                return;
            }
            this.error(-1);
        }
        else {
            this.error(404);
        }
    }
}
