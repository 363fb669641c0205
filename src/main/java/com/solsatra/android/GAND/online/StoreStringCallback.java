/*
 * Marks connection state 4 as reached and forwards the response to the listener on every success.
 * Before that, it loads leaderboard config from the response text unless the response is null or
 * equal to the string "null".
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class StoreStringCallback extends DelegatingCallback {
    final OnlineManager manager;
    final RequestCallback listener;

    StoreStringCallback(OnlineManager man, RequestCallback delegate, RequestCallback finishCallback) {
        super(delegate);
        manager = man;
        listener = finishCallback;
    }

    @Override
    public void onSuccess(Object data) {
        OnlineManager.connectionStates[4] = true;
        // A response equal to the string "null" is skipped like a real null. Other values are
        // passed on as their toString text.
        if (data != null && !data.equals("null")) {
            Leaderboard.loadConfig(data.toString());
        }
        listener.onSuccess(data);
    }
}
