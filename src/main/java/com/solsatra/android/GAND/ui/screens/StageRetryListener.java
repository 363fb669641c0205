/*
 * Handles the low-funds message box from enterStage: it closes the box, reactivates layer 6 and
 * reopens the event screen with the same slot, asking for layout again.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class StageRetryListener implements SessionStep
{
    final EventStageScreen owner;
    
    StageRetryListener(EventStageScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        LayerManager.setLayerInactive(guiLayer);
        LayerManager.activateLayerByIndex(6);
        EventStageScreen.openEvent(this.owner.eventData, true);
    }
}
