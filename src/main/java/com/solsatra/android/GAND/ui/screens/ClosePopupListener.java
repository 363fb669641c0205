/*
 * Navigation step run by a popup's listener: it deactivates the layer passed in, then activates
 * layer 166, so each execution returns to that layer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ClosePopupListener implements SessionStep
{
    final AgeGenderScreen owner;

    ClosePopupListener(AgeGenderScreen _owner)
    {
        this.owner = _owner;
    }

    @Override
    public void execute(GuiLayer em)
    {
        LayerManager.setLayerInactive(em);
        LayerManager.activateLayerByIndex(166);
    }
}
