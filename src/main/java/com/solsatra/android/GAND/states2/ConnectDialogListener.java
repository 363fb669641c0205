/*
 * Button action for the connection-failure message box: it runs the inherited action, then tells
 * the owning OnlineConnectState to move on to its next state.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ConnectDialogListener extends ProfileResetAction
{

    final OnlineConnectState owner;

    ConnectDialogListener(OnlineConnectState owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer layer) {
        super.execute(layer);
        owner.proceedToNextState();
    }
}
