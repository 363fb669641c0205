/*
 * On success, calls checkAndRequestHestia with the listener and the value 1 and logs its return
 * value. The response data itself is not passed on; the listener is handed to that follow-up call
 * instead. Errors are left to the DelegatingCallback base.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

class RefreshConfigCallback extends DelegatingCallback {
    final OnlineManager manager;
    final RequestCallback listener;

    RefreshConfigCallback(OnlineManager man, RequestCallback delegate,
            RequestCallback finishCallback) {
        super(delegate);
        manager = man;
        listener = finishCallback;
    }

    @Override
    public void onSuccess(Object data) {
        MiscUtils.logMessage("Refresh Config Request = " + Online.federationWorker.checkAndRequestHestia(null, listener, 1));
    }
}
