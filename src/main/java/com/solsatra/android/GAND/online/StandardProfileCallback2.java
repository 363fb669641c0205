/*
 * Completes a standard profile load. It marks connection slot 1 as up, restores the session time
 * offset from the profile's total_playtime, and passes the result to resultCallback. Because super
 * is not called, the base delegate is not notified of success.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

import org.json.JSONObject;

class StandardProfileCallback2 extends DelegatingCallback {
    final OnlineManager owner;
    final RequestCallback resultCallback;
    StandardProfileCallback2(OnlineManager owner, RequestCallback callback, RequestCallback resultCallback) {
        super(callback);
        this.owner = owner;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(Object data) {
        MiscUtils.logTagged("ONLINE-STDPROF", "Success loading Standard Profile");
        OnlineManager.connectionStates[1] = true;
        JSONObject stdProfile = Online.federationWorker.getStandardProfileJson();
        // With no profile JSON the offset is left untouched; a profile lacking total_playtime sets
        // it to 0.
        if (stdProfile != null) {
            GameLifecycle.setSessionOffset(stdProfile.optLong("total_playtime", 0L));
        }
        resultCallback.onSuccess(data);
    }
}
