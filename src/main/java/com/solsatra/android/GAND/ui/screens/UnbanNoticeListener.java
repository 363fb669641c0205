/*
 * Button step of the message box onHide queues when showUnbanNotice is set: closes the box, adds
 * and activates layer 161, then shows the top bar with 415, true and false.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class UnbanNoticeListener implements SessionStep {
    final MultiplayerMenu2 menu;

    UnbanNoticeListener(MultiplayerMenu2 multiplayermenu2) {
        menu = multiplayermenu2;
    }

    @Override
    public void execute(GuiLayer guilayer) {
        LayerManager.setLayerInactive(guilayer);
        LayerManager.addLayerByIndex(161);
        LayerManager.activateLayerByIndex(161);
        TopBarScreen.showTopBar(415, true, false);
    }
}
