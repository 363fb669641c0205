/*
 * Confirm-button action for the OnlineDemoScreen room search: it withdraws the pending request,
 * raises the shared cancelled flag, then runs the inherited action.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.online.RequestCallback;

final class CancelRequestListener extends ProfileResetAction
{
    final RequestCallback callback;
    
    CancelRequestListener(final RequestCallback callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        OnlineManager.cancelRequest(this.callback);
        // Late responses check this flag and return early.
        OnlineDemoScreen.cancelled = true;
        super.execute(guiLayer);
    }
}
