/*
 * Overrides only error from FacebookLoadReadyCallback: it logs the code and forwards it unchanged
 * to the FacebookLoginHandler given at construction. All other behaviour comes from the base
 * class.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online2.FacebookLoadReadyCallback;
import com.solsatra.android.GAND.online2.FacebookLoginHandler;
import com.solsatra.android.GAND.tween.MiscUtils;

class ReadyErrorCallback extends FacebookLoadReadyCallback
{
    final OnlineManager owner;
    final FacebookLoginHandler errorCallback;
    
    ReadyErrorCallback(final OnlineManager owner, final FacebookLoginHandler errorCallback) {
        this.owner = owner;
        this.errorCallback = errorCallback;
    }

    @Override
    public void error(final int n) {
        MiscUtils.logTagged("ONLINE: ", "Error while getting ready: " + n);
        this.errorCallback.error(n);
    }
}
