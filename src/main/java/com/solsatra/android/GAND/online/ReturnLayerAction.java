/*
 * Dialog action owned by OnlineManager that runs the ProfileResetAction step and then requests a
 * switch to MainState.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ReturnLayerAction extends ProfileResetAction {
    final OnlineManager owner;

    ReturnLayerAction(OnlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer layer) {
        // The reset runs first, so it applies before the state change is requested.
        super.execute(layer);
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
}
