package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.states2.OnlineMatchResultState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Switches to the online match result state when the dialog is done.
 */
class ResultRetryListener implements SessionStep {
    final ResultState owner;

    ResultRetryListener(ResultState resultState) {
        this.owner = resultState;
    }

    /**
     * Ignores the layer argument and always requests OnlineMatchResultState through
     * MatchStateManager, exactly as ResultCloseListener does.
     */
    @Override
    public void execute(GuiLayer wgt) {

        com.solsatra.android.GAND.states2.GameStateManager.getInstance().requestSwitch(OnlineMatchResultState.getInstance());
    }
}
