/*
 * A singleton betting phase that, outside practice mode, waits a random 1000 to 2000 ms after
 * entering and then fires one of events 4, 5 or 6 back through the context. enter restarts the
 * context timer with event 7, shows layer 119 and sets up the reward screen on layer 27. exit
 * undoes those changes and restarts the timer again. Each of the three events records the
 * opponent's bet, raised flag and lastAction. Events 4 and 5 end betting through finishBetting,
 * which queues RoundStartState; event 6 settles the bets and queues BettingState.
 */
package com.solsatra.android.GAND.states;

import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.BetScreen;
import com.solsatra.android.GAND.ui.screens.RewardScreen;

/**
 * AutoPlayState simulates the opponent's betting decision when not in
 * practice mode
 */
public class AutoPlayState extends GameState {
    private static AutoPlayState instance = null;
    private long remainingTime = -1;

    /**
     * Private constructor so that no other instance can be created
     */
    private AutoPlayState() {
        // Reserved for internal use!
    }

    /**
     * @return the single instance of this state
     */
    public synchronized static AutoPlayState getInstance() {
        if (null == instance) {
            instance = new AutoPlayState();
        }

        return instance;
    }

    @Override
    void enter() {
        // With no args, event 7 resets the context timer to 25 s when the game mode is 0 and to 15
        // s otherwise.
        context.processEvent(7);

        LayerManager.activateLayerByIndex(119);

		RewardScreen reward = (RewardScreen)LayerManager.getLayer(27);
		reward.showFirstHint();
		reward = (RewardScreen)LayerManager.getLayer(27);
		reward.setRowsVisible(false);
        reward.setHeaderVisible(true);
        reward.setSideVisible(false);

        if (!isPracticeMode()) {
            // In practice mode remainingTime stays -1 and update returns at once, so no action is
            // ever chosen here.
            remainingTime = MiscUtils.randomIntInRange(1000, 2000);
        } else {
            remainingTime = -1;
        }
    }

    @Override
    void update(long elapsedTime) {
        if (isPracticeMode()) {
            return;
        }

        // Each chosen event ends in changeState, and the context applies that pending switch at
        // the start of its next update before this update could run again, so one decision fires
        // per visit.
        if (remainingTime > 0) {
            remainingTime -= elapsedTime;
        } else {
            // When enough time has passed; select an action
            boolean raise = PowerUpConfig.getStartCoins() >= MiscUtils.randomIntInRange(1,100);

            int raiseBet = -1;

            if (raise) {
                // Asks for the bets above the larger of the held and stored bet and takes the
                // first; an empty or null result leaves raiseBet at -1 and falls through to the
                // other branches.
                int[] bets = BetScreen.getBetsAbove((int)MathUtils.max(context.getCurrentBet(), context.getBet()));

                if (null != bets && bets.length > 0) {
                    raiseBet = bets[0];

                }
            }

            if (raiseBet > -1) {
                // Play for a high bet
                context.processEvent(6, new Integer(raiseBet));
            } else {
                // Event 5 is only possible while a bet is held (currentBet > 0), with getMaxCoins
                // as its percent chance; otherwise event 4 is sent.
                if (context.getCurrentBet() > 0 && PowerUpConfig.getMaxCoins() >= MiscUtils.randomIntInRange(1,100)) {
                    context.processEvent(5);
                } else {
                    context.processEvent(4);
                }

            }
        }
    }

    @Override
    void exit() {
        // Restores the reward rows hidden in enter and restarts the timer for the next state.
        LayerManager.deactivateLayerByIndex(119);
        RewardScreen reward = (RewardScreen)LayerManager.getLayer(27);
        reward.setRowsVisible(true);
        context.processEvent(7);
    }

    /**
    * Handles passed 'event' and the associated 'args'
    * @param event An enumerator representing the event
    * @param args Optional array for variable length arguments list
    */
   @Override
   void handleEvent(int event, Object... args) {
       switch(event) {
       case 4:
           // Event 4 matches the stored bet and ends betting at that amount; setBet moves currency
           // by the difference.
           context.setOtherBet(context.getBet());
           context.setRaised(true);
           context.setLastAction((short) 0);
           finishBetting(context.getBet());

           break;
       case 5:
           // Event 5 matches the larger of the held and opposing bets and ends betting there.
           context.setOtherBet(context.getMaxOfBets());
           context.setRaised(true);
           context.setLastAction((short) 1);
           finishBetting(context.getMaxOfBets());

           break;
       case 6:
           // args[0] must be an Integer; a missing or differently typed argument throws.
           int newbet = ((Integer)args[0]).intValue();
           int currBet = context.getCurrentBet();

           context.setOtherBet(newbet);
           context.setRaised(true);
           context.setLastAction((short) 2);

           // With a held bet of 50 and newbet 30, the bet settles at 30 and both other bets are
           // cleared. With 30 against 50, the bet becomes 30, currentBet is cleared and otherBet
           // stays 50. Equal amounts mark lastAction 1. With no held bet, only otherBet is
           // recorded.
           if (currBet > 0) {
               if (currBet > newbet) {
                   context.setBet(newbet);
                   context.setOtherBet(0);
                   context.setCurrentBet(0);
               } else if (currBet <= newbet) {
                   if (currBet == newbet) {
                       context.setLastAction((short) 1);
                   }
                   context.setBet(currBet);
                   context.setCurrentBet(0);
               }
           }

           context.changeState(BettingState.getInstance());

           break;
       }
   }
}
