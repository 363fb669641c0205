/*
 * Message-box callback created by the panel's play action; execute marks the layer it receives
 * inactive through LayerManager, holding the owning panel as a field.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class EventPanelCallback implements SessionStep {
    final private EventPanel owner;

    EventPanelCallback(EventPanel owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer sessionLayer) {
        LayerManager.setLayerInactive(sessionLayer);
    }
}
