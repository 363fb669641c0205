/*
 * Cancel action for the online demo wait. It drops the pending request tied to errorCallback and
 * raises OnlineDemoScreen.cancelled, so CreateRoomCallback ignores a late result. Then it runs the
 * base ProfileResetAction.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.screens.OnlineDemoScreen;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.online.RequestCallback;

class OnlineDemoAction extends ProfileResetAction {
    final OnlineManager owner;
    final RequestCallback errorCallback;
    OnlineDemoAction(OnlineManager owner, RequestCallback delegate) {
        this.owner = owner;
        this.errorCallback = delegate;
    }

    @Override
    public void execute(GuiLayer layer) {
        OnlineManager.cancelRequest(errorCallback);
        OnlineDemoScreen.cancelled = true;
        super.execute(layer);
    }
}
