/*
 * Menu action for the failed-reconnection dialog. It runs the inherited profile-reset behaviour on
 * the screen, then requests a switch to the main menu state.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ReconnectMenuHandler extends ProfileResetAction{

    final ReconnectCallback callback;

    ReconnectMenuHandler(ReconnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute(GuiLayer screen) {
        super.execute(screen);
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
}
