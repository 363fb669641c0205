/*
 * Button step for the box opened by MultiplayerMenu2.onEvent that only deactivates the layer it
 * receives, closing the box with no other effect.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class CloseDialogListener implements SessionStep {
    final MultiplayerMenu2 menu;

    CloseDialogListener(MultiplayerMenu2 multiplayermenu2) {
        menu = multiplayermenu2;
    }

    @Override
    public void execute(GuiLayer guilayer) {
        LayerManager.setLayerInactive(guilayer);
    }
}
