/*
 * Acts as a SessionStep whose execute deactivates the layer it is passed and then activates the
 * layer at index 166 in LayerManager.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ScreenCloseListener2 implements SessionStep {

    final AgeGenderScreen owner;

    ScreenCloseListener2(AgeGenderScreen ageGenderscreen1) {
        owner = ageGenderscreen1;
    }

    @Override
    public void execute(GuiLayer guilayer) {
        LayerManager.setLayerInactive(guilayer);
        LayerManager.activateLayerByIndex(166);
    }
}
