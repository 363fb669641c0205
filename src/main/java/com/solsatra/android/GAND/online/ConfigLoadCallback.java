/*
 * On success, raises OnlineManager.pendingBanClear, hands the stored config to the owner's
 * handleConfig, and then reports success with no data to resultCallback. Errors are not
 * overridden, so they take the DelegatingCallback path.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONObject;

class ConfigLoadCallback extends DelegatingCallback {
    final OnlineManager owner;
    final JSONObject config;
    final RequestCallback resultCallback;
    ConfigLoadCallback(OnlineManager owner, RequestCallback delegate, JSONObject config, RequestCallback resultCallback) {
        super(delegate);
        this.owner = owner;
        this.config = config;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(Object data) {
        // The net effect is that the flag ends true whatever it held before.
        if (!OnlineManager.pendingBanClear) {
            OnlineManager.pendingBanClear = true;
        }
        owner.handleConfig(config);
        this.resultCallback.onSuccess(null);
    }
}
