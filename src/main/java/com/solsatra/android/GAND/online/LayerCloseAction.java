/*
 * Dialog step that redeems the purchase through IapManager and then hides the layer it was run
 * for, in that order.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class LayerCloseAction implements SessionStep {
    @Override
    public void execute(GuiLayer layer) {
        IapManager.redeemPurchase();
        LayerManager.getInstance();
        LayerManager.setLayerInactive(layer);
    }
}
