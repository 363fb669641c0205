/*
 * On a successful login, marks connection state 0 and federation as ready and copies the
 * federation username to the manager and DeviceInfo. It then starts the country, IGP-code and
 * device-info requests and enables the ban flag. The response is forwarded to the listener last.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

class LoginSetupCallback extends DelegatingCallback {
    final OnlineManager manager;
    final RequestCallback listener;

    LoginSetupCallback(OnlineManager man, RequestCallback delegate, RequestCallback finishCallback) {
        super(delegate);
        manager = man;
        this.listener = finishCallback;
    }

    @Override
    public void onSuccess(Object data) {
        OnlineManager.connectionStates[0] = true;
        OnlineManager.setFederationReady(true);
        // customName is assigned first because the next line passes it to DeviceInfo.
        manager.customName = Online.federationWorker.getUsername();
        DeviceInfo.setUsername(manager.customName);
        OnlineManager.requestCountryInfo();
        // The GAME-IGP-CODE property is wrapped in double quotes, so the value queued with "set"
        // is a quoted string.
        Downloader.queueOperation(Downloader.getInstance(), "_igp_code",
                "\"" + GLLib.getProperty("GAME-IGP-CODE") + "\"", null, "set");
        OnlineManager.reportDeviceInfo();
        OnlineManager.getInstance().enableBanFlag();
        // The listener runs only after every setup step above has been issued.
        listener.onSuccess(data);
    }
}
