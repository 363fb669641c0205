/*
 * Session step bound to an AgeGenderScreen. Executing it first marks the given layer inactive and
 * then activates the layer at index 166.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ScreenCloseListener implements SessionStep {

    final AgeGenderScreen owner;

    ScreenCloseListener(AgeGenderScreen o) {
        owner = o;
    }

    @Override
    public void execute(GuiLayer layer) {
        LayerManager.setLayerInactive(layer);
        LayerManager.activateLayerByIndex(166);

    }

}
