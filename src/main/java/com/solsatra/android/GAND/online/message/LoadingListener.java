/*
 * Stores the dialog layer it receives as the owner's opponent dialog, then deactivates that layer
 * if a wait dialog is present or the game is not in progress. Unlike ConnectionListener, it leaves
 * any earlier opponent dialog untouched.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class LoadingListener implements SessionStep
{
    final TcpipManager owner;
    
    LoadingListener(final TcpipManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer opponentDialog) {
        this.owner.opponentDialog = opponentDialog;
        if (this.owner.waitDialog != null) {
            LayerManager.setLayerInactive(opponentDialog);
        }
        if (!GameStateManager.getInstance().isInGame()) {
            LayerManager.setLayerInactive(opponentDialog);
        }
    }
}
