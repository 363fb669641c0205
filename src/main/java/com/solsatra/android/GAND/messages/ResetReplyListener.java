/*
 * Runs when the player answers the reset popup. It sets MainState as both target states of
 * FacebookManager, then pushes FacebookManager with reason code 0 and a localized string, so play
 * goes on through MainState after that step.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ResetReplyListener implements SessionStep {
    final ResetMessage message;

    ResetReplyListener(ResetMessage message) {
        this.message = message;
    }

    @Override
    public void execute(GuiLayer popup) {
        FacebookManager.setStates(MainState.getInstance(), MainState.getInstance());
        GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 0, Strings.getString(38));
    }
}
