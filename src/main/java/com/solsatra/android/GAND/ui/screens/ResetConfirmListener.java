/*
 * Runs when the button on the post-logout message box is pressed. It sets MainState as both states
 * of FacebookManager and then pushes the FacebookManager state with a reason string.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ResetConfirmListener implements SessionStep {
    final ErrorDialogListener parent;

    ResetConfirmListener(ErrorDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void execute(GuiLayer layer) {
        // setStates runs first, so both states are already stored when pushWithReason hands
        // control to FacebookManager.
        FacebookManager.setStates(MainState.getInstance(), MainState.getInstance());
        GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 0, Strings.getString(38));
    }
}
