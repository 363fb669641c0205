/*
 * Session step that marks the layer passed to execute inactive and then activates the layer at
 * index 166, so the passed layer is switched off before the other one comes up.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class CloseListener implements SessionStep {
    final AgeGenderScreen screen;

    CloseListener(AgeGenderScreen ageGenderScreen) {
        this.screen = ageGenderScreen;
    }

    @Override
    public void execute(GuiLayer guiLayer) {
        LayerManager.setLayerInactive(guiLayer);
        LayerManager.activateLayerByIndex(166);
    }
}
