/*
 * Session step that deactivates the layer it receives and then activates the layer at index 166.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class MenuCloseListener implements SessionStep
{
    final AgeGenderScreen menu;

    MenuCloseListener(final AgeGenderScreen menu) {
        this.menu = menu;
    }

    @Override
    public void execute(final GuiLayer layer) {
        LayerManager.setLayerInactive(layer);
        LayerManager.activateLayerByIndex(166);
    }
}
