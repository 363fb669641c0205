package com.solsatra.android.GAND.states;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.message.BettingEndedMessage;
import com.solsatra.android.GAND.online.message.TcpipManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.BalanceScreen;
import com.solsatra.android.GAND.ui.screens.RewardScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;

/**
 * A game state representing the period after a betting round has been started,
 * but the game has not yet begun
 */
public class RoundStartState extends GameState {
    private static RoundStartState instance = null;
    private BalanceScreen timer;
    /**
     * Reused for every achievement dispatch instead of allocating a new box.
     */
    IntBox message = new IntBox(0);

    /**
     * Private constructor so that no other instance can be created
     */
    private RoundStartState() {
        // Reserved for internal use!
    }

    /**
     * @return the single instance of this state
     */
    public synchronized static RoundStartState getInstance() {
        if (null == instance) {
            instance = new RoundStartState();
        }

        return instance;
    }

    @Override
    void update(long elapsedTime) {
        // Refreshed every frame. Milliseconds are truncated to whole seconds, so 2999 ms shows as
        // 2. The format must match the one in enter.
        timer.setInfoText(Strings.format(144+72, Strings.formatTime(context.getTimeLeft()/1000),'%'), true);
    }

    @Override
    void enter() {
        // In mode 0 the agreed bet is announced to the server before the countdown starts.
        if (OnlineMatchState.getInstance().getGameMode() == 0) {
            BettingEndedMessage message = new BettingEndedMessage(context.getBet());
            OnlineManager.getInstance().sendMessage(message);
            TcpipManager.clearMessageFilter();
        }

        TopBarScreen.setProfileButtonEnabled(false);
        // Shows the timer layer and hides the bet screen.
        LayerManager.activateLayerByIndex(119);
        LayerManager.deactivateLayerByIndex(118);
        timer = (BalanceScreen)LayerManager.getLayer(119);
        timer.setInfoText(Strings.format(144+72, Strings.formatTime(context.getTimeLeft()/1000),'%'), true);
        // A Long argument sets a 3-second countdown instead of the mode default. processEvent
        // casts it to Long, so another type would throw.
        context.processEvent(7, new Long(3000L));

        // When the player's bet does not exceed the opponent's, the last action is reset to 0.
        if (context.getBet() <= context.getOtherBet()) {
            context.setLastAction((short) 0);
        }
        
        RewardScreen reward = (RewardScreen)LayerManager.getLayer(27);
        reward.setRowsVisible(false);
        reward.setHeaderVisible(false);
        reward.setSideVisible(true);
    }

    @Override
    void exit() {
        // No exit logic needed for this state
    }

    /**
     * Handles passed 'event' and the associated 'args'
     * @param event An enumerator representing the event
     * @param args Optional array for variable length arguments list
     */
    @Override
    void handleEvent(int event, Object... args) {
        switch(event) {
        // Fires when the 3-second countdown ends. It starts the match, and a zero balance at that
        // point dispatches an achievement event with value 2.
        case 8:
            GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(),
                    1, Strings.getString(38));
            int bal =  EconomyManager.getInstance().getSoftCurrency();
            if(bal == 0){
                message.setIntValue(2);
                AchievementManager.dispatchEvent(5, message,null);
            }

            break;
        }
    }
}
