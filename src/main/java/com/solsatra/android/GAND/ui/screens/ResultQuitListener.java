/*
 * Session step set on the reward panel for game types 7 and 8. Executing it runs
 * ResultPanel.enterScreen(), the same call showStarTrail makes for those types.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ResultQuitListener implements SessionStep {

    final StageResultScreen owner;

    ResultQuitListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void execute(GuiLayer layer) {
        ResultPanel.enterScreen();

    }

}
