/*
 * Dialog step with the same effect as the cancel step: it deactivates the given layer and then
 * turns the pause level off.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ConfirmDialogListener implements SessionStep {
    /**
     * Reward menu this step was built for.
     */
    final RewardMenu screen;

    ConfirmDialogListener(RewardMenu rewardMenu) {
        screen = rewardMenu;
    }

    @Override // com.solsatra.android.GAND.ui.upgrade.listener.SessionStep
    public void execute(GuiLayer guiLayer) {
        // Deactivation uses the layer passed to execute.
        LayerManager.setLayerInactive(guiLayer);
        GameStateManager.setPauseLevel(false);
    }
}
