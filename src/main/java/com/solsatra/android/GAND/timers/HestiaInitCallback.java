/*
 * Callback for the Hestia refresh that OnlineConnectTimer starts once every connection step is
 * done. Success and failure both log and call resetCallbackAndRefresh, so the outcome of the init
 * does not change what happens next.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class HestiaInitCallback implements RequestCallback {

    final OnlineConnectTimer owner;

    HestiaInitCallback(OnlineConnectTimer p_owner) {
        owner = p_owner;
    }

    @Override
    public void error(int arg0) {
        MiscUtils.logTagged("HESTIA", "Hestia failed to initialize");

        // Force refresh in any case.
        OnlineManager.resetCallbackAndRefresh();
    }

    @Override
    public void onSuccess(Object arg0) {
        MiscUtils.logTagged("HESTIA", "Hestia correctly initialized. Refreshing...");

        // Force refresh in any case.
        OnlineManager.resetCallbackAndRefresh();

    }

}
