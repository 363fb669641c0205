/*
 * On success, only raises OnlineManager.pendingBanClear. Because super is not called, nothing is
 * passed on to the delegate; errors go through the DelegatingCallback path.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class FirstRunCallback extends DelegatingCallback {
    final OnlineManager owner;
    FirstRunCallback(OnlineManager owner, RequestCallback delegate) {
        super(delegate);
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        if (!OnlineManager.pendingBanClear) {
            OnlineManager.pendingBanClear = true;
        }
    }
}
