/*
 * Converts a JSON array response into an Integer equal to twice its length and passes it to the
 * finishing listener. Errors are not overridden, so they fall to the DelegatingCallback base.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;

class ArrayLengthCallback extends DelegatingCallback {
    final OnlineManager manager;
    final RequestCallback listener;

    ArrayLengthCallback(OnlineManager man, RequestCallback delegate, RequestCallback finishCallback) {
        super(delegate);
        manager = man;
        this.listener = finishCallback;
    }

    @Override
    public void onSuccess(Object data) {
        // -1 is sent when data is null or not a JSONArray. A 3-element array gives 6.
        int channels = -1;
        if (data != null && data instanceof JSONArray) {
            final JSONArray array = (JSONArray) data;
            channels = array.length() * 2;
        }
        listener.onSuccess(new Integer(channels));
    }
}
