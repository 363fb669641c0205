/*
 * Button action for the unclaimed-achievements message box built in
 * AchievementManager.showCompletionDialog. It deactivates the layer it is handed, then adds and
 * activates layer 127 and shows the top bar with the same arguments that claimReward uses.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.GLLib;

final class AchievementDialogCallback implements SessionStep{
    @Override
    public void execute(GuiLayer layer) {
        LayerManager.setLayerInactive(layer);
        GLLib.debugLog("ouuuuuuu yeah!");
        LayerManager.addLayerByIndex(127);
        LayerManager.activateLayerByIndex(127);
        TopBarScreen.showTopBar(415, true, false);
    }
}
