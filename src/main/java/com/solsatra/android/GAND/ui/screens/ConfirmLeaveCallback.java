/*
 * Closes the leave-notice box that onHide opens, then adds and activates layer index 2, where
 * isMenuBusy looks for the menu, and shows the top bar with arguments 415, true, false.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ConfirmLeaveCallback implements SessionStep {
    final MultiplayerMenu owner;

    ConfirmLeaveCallback(MultiplayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer layer) {
        LayerManager.removeLayer(layer);
        LayerManager.addLayerByIndex(2);
        LayerManager.activateLayerByIndex(2);
        TopBarScreen.showTopBar(415, true, false);
    }

}
