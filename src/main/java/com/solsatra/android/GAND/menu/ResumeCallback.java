/*
 * Step for the insufficient-funds message shown by LoadingCallback. It hides that message and
 * clears the pause level that LoadingCallback set.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ResumeCallback implements SessionStep {

    final LoadingCallback loader;

    ResumeCallback(LoadingCallback loader) {
        this.loader = loader;

    }

    @Override
    public void execute(GuiLayer listener) {
        LayerManager.setLayerInactive(listener);
        GameStateManager.setPauseLevel(false);
    }

}
