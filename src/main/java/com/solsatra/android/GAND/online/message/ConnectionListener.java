/*
 * Records a newly shown dialog layer as the owner's opponent dialog, deactivating any earlier one
 * first. It also deactivates the new layer when a wait dialog exists or the game is not in
 * progress. TcpipManager passes it as a callback when a tick timeout opens the connection dialog.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ConnectionListener implements SessionStep
{
    final TcpipManager owner;
    
    ConnectionListener(final TcpipManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        if (this.owner.opponentDialog != null) {
            LayerManager.setLayerInactive(this.owner.opponentDialog);
        }
        this.owner.opponentDialog = guiLayer;
        if (this.owner.waitDialog != null) {
            LayerManager.setLayerInactive(guiLayer);
        }
        if (!GameStateManager.getInstance().isInGame()) {
            LayerManager.setLayerInactive(guiLayer);
        }
    }
}
