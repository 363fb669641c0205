/*
 * Continues a reconnect once the federation service has found the room's controller. The result's
 * string form is used as the controller URL and passed with the room ID to updateLocalProfile,
 * along with the forwarded callback.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

final class RoomConnectCallback extends DelegatingCallback
{
    final TcpipManager owner;
    final RequestCallback callback;
    
    RoomConnectCallback(final RequestCallback requestCallback, final TcpipManager owner, final RequestCallback callback) {
        super(requestCallback);
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public void onSuccess(final Object o) {
        GLLib.debugLog("FederationWorker: Connected to Room with ID" + this.owner.roomId + ". URL of Controller: " + o.toString());
        try {
            OnlineManager.federationWorker.updateLocalProfile(o.toString(), this.owner.roomId, this.callback);
        }
        catch (Exception ex) {
            MiscUtils.logTagged("ONLINE-CONN", "Error anubis createAndConnectToControllerWithURL Exception " + ex);
            this.callback.error(-78);
        }
    }
}
