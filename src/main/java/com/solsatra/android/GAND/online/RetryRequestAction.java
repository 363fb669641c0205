/*
 * Dialog step that requests a switch back to the state that was active before the current one, and
 * then closes the IAP packs screen.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class RetryRequestAction implements SessionStep {
    @Override
    public void execute(GuiLayer layer) {
        GameStateManager.getInstance().requestSwitch(GameStateManager.getInstance().getPreviousState());
        IapManager.closePacks();
    }
}
