/*
 * Handles the reply to a score request for one online event. Errors mark the event consulted when
 * in 400–599 and pass to next unchanged; a success moves on to fetching the event's awards.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class ScoreCallback implements RequestCallback
{
    final OnlineEvent event;
    final RequestCallback next;
    
    ScoreCallback(final OnlineEvent event, final RequestCallback next) {
        this.event = event;
        this.next = next;
    }

    @Override
    public void error(final int errorCode) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Error getting score for " + this.event.getId() + ": " + errorCode);
        // Unlike in AwardsCallback, the code is not rewritten and the event is not re-added, so
        // 404 reaches next as 404.
        if (errorCode >= 400 && errorCode < 600) {
            OnlineManager.markEventConsulted(this.event.getId());
        }
        this.next.error(errorCode);
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Success getting score for " + this.event.getId() + ", score: " + this.event.getScore());
        // o is ignored and next is not called here; instead next is passed to fetchEventAwards, so
        // it receives the awards outcome.
        OnlineManager.fetchEventAwards(this.event, this.next);
    }
}
