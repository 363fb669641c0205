/*
 * Other button step of that box: saves all cloud-save components, deactivates the box layer, then
 * flushes game state and destroys the engine.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class NetworkResetListener implements SessionStep {
    final MultiplayerMenu2 menu;

    NetworkResetListener(MultiplayerMenu2 multiplayermenu2) {
        menu = multiplayermenu2;
    }

    @Override
    public void execute(GuiLayer guilayer) {
        // Saving runs first so the data is written while the engine still exists.
        CloudSaveManager.getInstance().saveAllComponents();
        LayerManager.setLayerInactive(guilayer);
        GameLifecycle.flushState();
        GameLifecycle.destroyEngine();
    }
}
