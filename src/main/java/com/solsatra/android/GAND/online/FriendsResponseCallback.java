package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

final class FriendsResponseCallback extends DelegatingCallback {
    final RequestCallback callback;

    FriendsResponseCallback(RequestCallback delegate, RequestCallback cb) {
        super(delegate);
        callback = cb;
    }

    /**
     * Parsing is handed to MiscUtils.runAsync instead of being done here. The delegate and
     * callback are not called from this method.
     */
    @Override
    public void onSuccess(Object data) {
        MiscUtils.logTagged("Facebook", "Got the response of the friends: " + data);
        MiscUtils.logTagged("Facebook", "Got the response of the friends @ " + GLLib.currentTimeMillis());
        MiscUtils.runAsync(new FriendsParseTask(this, data));
    }
}
