/*
 * Runs when the player confirms the error popup that showDifferenceError opens after repeated big
 * differences. It grants soft currency, records an analytics event with the match's elapsed time
 * and returns to the main state.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ResumeListener extends ProfileResetAction
{
    final TcpipManager owner;
    
    ResumeListener(final TcpipManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        super.execute(guiLayer);
        // Pays half of the value from readSaveSlotB using integer division, so a value of 7 yields
        // 3.
        final int n = Arena.getInstance().readSaveSlotB() / 2;
        EconomyManager.getInstance().addSoftCurrency(n);
        AnalyticsTracker.trackMissionTimeout(201926, OnlineMatchState.getInstance().getElapsedTime());
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
}
