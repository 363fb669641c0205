/*
 * Records the outcome of a Hestia init request in OnlineManager's shared flags. Both paths clear
 * standardProfileBusy, and hestiaReady is set to true on success or false on error.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

final class HestiaInitCallback extends DelegatingCallback {
    final RequestCallback callback;

    HestiaInitCallback(RequestCallback delegate, RequestCallback cb) {
        super(delegate);
        callback = cb;
    }

    @Override
    public void error(int errCode) {
        MiscUtils.logTagged("ONLINE-STDPROF", "Error initing Hestia " + errCode);
        OnlineManager.standardProfileBusy = false;
        OnlineManager.hestiaReady = false;
        // Errors go on to the base class after the flags are reset.
        super.error(errCode);
    }

    @Override
    public void onSuccess(Object data) {
        MiscUtils.logTagged("ONLINE-STDPROF", "Success initing Hestia");
        OnlineManager.standardProfileBusy = false;
        OnlineManager.hestiaReady = true;
        // Success goes to callback, not to the delegate passed to super.
        callback.onSuccess(data);
    }
}
