/*
 * Step for the message box of MenuButton action 17 that starts a match. It resets the loading
 * timer and refreshes type-2 achievements. For an online game mode 2 match it then compares the
 * entry fee with soft currency. Too little currency pauses the game and shows a message whose
 * ResumeCallback later clears the pause; enough currency pushes ConfirmState. Any other match
 * pushes OnlineMatchState with a loading caption. Each path deactivates layer 60 and sends message
 * 8, and the calling dialog is hidden at the end.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class LoadingCallback implements SessionStep {

    final MenuButton menu;

    LoadingCallback(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public void execute(GuiLayer listener) {
        AnalyticsTracker.resetLoadingTimer();
        AchievementManager.refreshByType(2);
        OnlineMatchState match = OnlineMatchState.getInstance();

        if (match.getGameMode() == 2 && match.isOnlineMatch()) {// a betting context match

            int betAmount = BettingContext.getEntryFee();

            // The comparison is strict: with a fee of 500, a balance of 499 is refused and a
            // balance of exactly 500 proceeds. No currency is deducted here.
            if (betAmount > EconomyManager.getInstance().getSoftCurrency()) {

                SoundManager.playSoundId(113);
                // The pause set here stays in force until ResumeCallback, attached to the message
                // box below, clears it.
                GameStateManager.setPauseLevel(true);

                // Message 229 is formatted with the fee as text and the '%' character as its
                // arguments.
                LayerManager.addMessageBoxWithButton(3, Strings.getString(228), Strings.formatString(229, Strings.intToString(betAmount), '%'), new ResumeCallback(this));

                LayerManager.deactivateLayerByIndex(60);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
            } else {
                SoundManager.playSoundId(109);
                try {
                    Thread.sleep(250L);
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(ConfirmState.getInstance(), 1, Strings.getString(38));
                LayerManager.deactivateLayerByIndex(60);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
            }
        } else {

            try {
                Thread.sleep(250L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }

            // Uses the same reason 1 as the ConfirmState push, but the caption is a fixed literal,
            // not a looked-up string.
            com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 1, "Loading...");
            LayerManager.deactivateLayerByIndex(60);
            com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
        }

        LayerManager.setLayerInactive(listener);
    }
}
