/*
 * Dialog action that deactivates the layer it is passed and then activates the layer at index 166
 * in LayerManager.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ExitCallback implements SessionStep {
    final AgeGenderScreen screen;

    ExitCallback(AgeGenderScreen parent) {
        this.screen = parent;
    }

    @Override
    public void execute(GuiLayer layer) {
        LayerManager.setLayerInactive(layer);
        LayerManager.activateLayerByIndex(166);
    }
}
