/*
 * Step run with a newly created layer: it stores the layer as the manager's wait dialog, posts the
 * pending opponent dialog task if there is one, and deactivates the layer when no game is in
 * progress.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class SessionReadyListener implements SessionStep {
    final TcpipManager manager;

    SessionReadyListener(TcpipManager manager) {
        this.manager = manager;
    }

    public void execute(GuiLayer layer) {
        manager.waitDialog = layer;
        if (manager.opponentDialog != null) {
            MiscUtils.postTask(manager.opponentDialog);
        }
        if (!GameStateManager.getInstance().isInGame()) {
            // Outside a game the layer stays stored as waitDialog but is made inactive.
            LayerManager.setLayerInactive(layer);
        }
    }
}
