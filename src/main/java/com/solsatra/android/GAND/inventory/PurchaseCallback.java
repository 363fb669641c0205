/*
 * Dialog step passed by EconomyManager to its shortfall message box: when run, it resets
 * IapManager's recorded missing amount to 0 and deactivates the layer that invoked it.
 */
package com.solsatra.android.GAND.inventory;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class PurchaseCallback implements SessionStep {
    final EconomyManager owner;

    PurchaseCallback(EconomyManager owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer layer) {
        IapManager.missingAmount = 0;
        LayerManager.getInstance();
        LayerManager.setLayerInactive(layer);
    }
}
