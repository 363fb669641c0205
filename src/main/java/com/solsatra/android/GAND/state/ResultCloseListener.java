package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.game.match.MatchStateManager;
import com.solsatra.android.GAND.game.match.OnlineMatchResultState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.screens.listeners.SessionStep;

/**
 * Switches to the online match result state when the dialog is done.
 */
class ResultCloseListener implements SessionStep {
    final ResultState owner;

    ResultCloseListener(ResultState resultState) {
        this.owner = resultState;
    }

    /**
     * Ignores the layer argument and always requests OnlineMatchResultState through
     * MatchStateManager, exactly as ResultRetryListener does.
     */
    @Override
    public void onComplete(GuiLayer wgt) {

        MatchStateManager.getInstance().requestSwitch(OnlineMatchResultState.getInstance());
    }
}
