/*
 * Second callback of the back-key box that onEvent opens: removes only the box layer, leaving the
 * menu and its busy flag as they were.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class DismissCallback implements SessionStep {
    final MultiplayerMenu owner;

    DismissCallback(MultiplayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer layer) {
        LayerManager.removeLayer(layer);
    }

}
