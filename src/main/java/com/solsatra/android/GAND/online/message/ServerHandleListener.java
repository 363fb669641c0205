package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Stores the created layer in the static TcpipManager.reconnectLayer field.
 */
final class ServerHandleListener implements SessionStep {
    public void execute(GuiLayer layer) {
        TcpipManager.reconnectLayer = layer;
    }
}
