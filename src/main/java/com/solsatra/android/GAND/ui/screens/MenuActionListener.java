/*
 * Session step that moves from the given layer to layer 166, deactivating the given layer before
 * activating the next one.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class MenuActionListener implements SessionStep
{
    final AgeGenderScreen scene;

    MenuActionListener(AgeGenderScreen scene)
    {
        this.scene = scene;
    }

    @Override
    public void execute(GuiLayer layer)
    {
        LayerManager.setLayerInactive(layer);
        LayerManager.activateLayerByIndex(166);
    }
}
