/*
 * First callback of the back-key box that onEvent opens: saves every cloud component, removes the
 * box, then flushes state and destroys the engine. Both the save and the flush happen before
 * destroyEngine, which is the last call.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class LogoutCallback implements SessionStep {
    final MultiplayerMenu owner;

    LogoutCallback(MultiplayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer layer) {

        CloudSaveManager.getInstance().saveAllComponents();
        LayerManager.removeLayer(layer);

        GameLifecycle.flushState();
        GameLifecycle.destroyEngine();
    }

}
