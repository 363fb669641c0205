/*
 * Runs when the player answers the popup shown by ResetAgeMessage.process, and pushes the splash
 * state with reason code 1 and a localized string. The stored message is not read here.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.SplashState;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ResetAgeReplyListener implements SessionStep {
    final ResetAgeMessage message;

    ResetAgeReplyListener(ResetAgeMessage message) {
        this.message = message;
    }

    @Override
    public void execute(GuiLayer popup) {
        GameStateManager.getInstance().pushWithReason(SplashState.getInstance(), 1, Strings.getString(38));
    }
}
