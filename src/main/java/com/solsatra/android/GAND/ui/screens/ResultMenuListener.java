/*
 * Session step set on the reward panel for game type 6. Executing it runs
 * RewardScreen2.animateOut(), the same call showStarTrail makes for that type.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ResultMenuListener implements SessionStep {

    final StageResultScreen owner;

    ResultMenuListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void execute(GuiLayer layer) {
        RewardScreen2.animateOut();

    }

}
