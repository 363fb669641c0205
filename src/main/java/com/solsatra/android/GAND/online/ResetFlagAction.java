/*
 * Dialog step that clears IapManager.m_bRequestInProgress and then hides its layer. The flag is
 * cleared before the layer is deactivated.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class ResetFlagAction implements SessionStep {
    @Override
    public void execute(GuiLayer layer) {
        com.solsatra.android.GAND.online.IapManager.m_bRequestInProgress = false;
        LayerManager.getInstance();
        LayerManager.setLayerInactive(layer);
    }
}
