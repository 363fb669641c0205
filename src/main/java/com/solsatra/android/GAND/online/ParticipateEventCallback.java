/*
 * Handles the reply to a participate-event request. Success increments the player profile's total
 * event count, selects the event by id and forwards the data to the listener.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class ParticipateEventCallback extends DelegatingCallback {
    final OnlineManager manager;
    final String eventId;
    final RequestCallback listener;

    ParticipateEventCallback(OnlineManager man, RequestCallback delegate, String name, RequestCallback finishCallback) {
        super(delegate);
        manager = man;
        eventId = name;
        listener = finishCallback;
    }

    @Override
    public void error(int errorCode) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Got an error from participateEvent: " + errorCode);
        // 409 is treated as success, so the count is still incremented and the event selected.
        // Other codes go straight to the listener.
        if (errorCode == 409) onSuccess(null);
        else listener.error(errorCode);
    }

    @Override
    public void onSuccess(Object data) {
        final PlayerProfile profile = ManagerHolder.getProfile();
        // This runs on every success, including the 409 path, so the counter rises by one per
        // completed call.
        profile.setTotalEvents(profile.getTotalEvents() + 1);
        MiscUtils.logTagged("ONLINE-EVENTS", "Got a success from participateEvent");
        // Selection happens before the listener is told, so the listener sees the event already
        // selected.
        OnlineEvent.selectEvent(eventId);
        listener.onSuccess(data);
    }
}
