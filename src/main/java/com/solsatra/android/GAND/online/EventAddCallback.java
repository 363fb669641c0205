/*
 * Parses a JSON object response into an OnlineEvent, registers it through OnlineEvent.addEvent and
 * hands the event to the request callback. A null response, or one that fails to parse, is
 * reported through error instead.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONObject;

final class EventAddCallback extends DelegatingCallback {
    final RequestCallback callback;

    EventAddCallback(RequestCallback delegate, RequestCallback reqCallback) {
        super(delegate);
        callback = reqCallback;
    }

    @Override
    public void onSuccess(Object data) {
        if (data == null) {
            error(-1);
        } else {
            // Any non-null response is assumed to be a JSONObject. Another type throws
            // ClassCastException here.
            final JSONObject json = (JSONObject) data;
            MiscUtils.logTagged("ONLINE-EVENTS", "Adding event: " + json);
            final OnlineEvent event = OnlineEvent.parseEvent(json);
            if (event == null) {
                // A parse failure is reported as -2, distinct from the -1 used for a null
                // response.
                error(-2);
            } else {
                OnlineEvent.addEvent(event);
                callback.onSuccess(event);
            }
        }
    }
}
