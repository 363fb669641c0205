/*
 * Dialog step that, when run on a layer, deactivates that layer and then clears the game pause so
 * play can resume after the dialog closes.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class CancelDialogListener implements SessionStep {
    /**
     * Reward menu this step was built for.
     */
    final RewardMenu screen;

    CancelDialogListener(RewardMenu rewardMenu) {
        screen = rewardMenu;
    }

    @Override // com.solsatra.android.GAND.ui.upgrade.listener.SessionStep
    public void execute(GuiLayer guiLayer) {
        // The layer handed in by the caller is deactivated, not the stored menu.
        LayerManager.setLayerInactive(guiLayer);
        GameStateManager.setPauseLevel(false);
    }
}
