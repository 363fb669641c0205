/*
 * Handles the retry choice of the reconnect prompt: it lifts the pause, clears the owner's
 * opponent dialog and zeroes tickCount, so the run loop restarts its timeout count.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ReconnectRetryListener extends ProfileResetAction
{
    final TcpipManager owner;
    
    ReconnectRetryListener(final TcpipManager owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        super.execute(guiLayer);
        com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(false);
        this.owner.opponentDialog = null;
        this.owner.tickCount = 0;
    }
}
