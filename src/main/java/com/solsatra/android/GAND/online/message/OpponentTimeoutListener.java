/*
 * Replaces the owner's opponent dialog with the layer it receives; TcpipManager passes it as the
 * callback when it shows the opponent-timeout popup.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class OpponentTimeoutListener implements SessionStep
{
    final TcpipManager owner;
    
    OpponentTimeoutListener(final TcpipManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer opponentDialog) {
        // An earlier dialog is deactivated only while opponentTimedOut is set, and the new layer
        // is deactivated if a wait dialog exists or the game is not in progress.
        if (this.owner.opponentDialog != null && this.owner.opponentTimedOut) {
            LayerManager.setLayerInactive(this.owner.opponentDialog);
        }
        this.owner.opponentDialog = opponentDialog;
        if (this.owner.waitDialog != null) {
            LayerManager.setLayerInactive(opponentDialog);
        }
        if (!GameStateManager.getInstance().isInGame()) {
            LayerManager.setLayerInactive(opponentDialog);
        }
    }
}
