/*
 * Finishes federation login. It marks connection slot 0 as up, flags federation ready, and copies
 * the federation username into the owner and DeviceInfo. It then stores the app's IGP code
 * remotely, reports device info, and passes the result to federationCallback. The base delegate's
 * onSuccess is not invoked.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online2.FederationInitCallback;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

class IgpLoginCallback extends DelegatingCallback {
    final OnlineManager owner;
    final FederationInitCallback federationCallback;
    IgpLoginCallback(OnlineManager owner, RequestCallback delegate, FederationInitCallback federationCallback) {
        super(delegate);
        this.owner = owner;
        this.federationCallback = federationCallback;
    }

    @Override
    public void onSuccess(Object data) {
        OnlineManager.connectionStates[0] = true;
        OnlineManager.setFederationReady(true);
        owner.customName = Online.federationWorker.getUsername();
        DeviceInfo.setUsername(owner.customName);
        String igpCode = GLLib.getAppProperty("GAME-IGP-CODE");
        // The code is wrapped in double quotes, so it is sent as a quoted string literal under
        // "_igp_code".
        Downloader.queueOperation(Downloader.getInstance(), "_igp_code", "\"" + igpCode + "\"", null, "set");
        OnlineManager.reportDeviceInfo();
        federationCallback.onSuccess(data);
    }
}
