/*
 * A singleton phase shown while the player decides. enter shows reward layer 27 with its header,
 * and exit hides the header again. handleEvent turns player and opponent events into context
 * updates. Events 0, 1, 4 and 5 can end betting through finishBetting, while events 0 and 3 can
 * hand control to AutoPlayState or RaiseState. A timeout (event 8) is turned into event 0 through
 * the context.
 */
package com.solsatra.android.GAND.states;

import com.solsatra.android.GAND.online.message.PlaceBetMessage;
import com.solsatra.android.GAND.online.message.ServerNotifyMessage;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.RewardScreen;

/**
 * BettingState handles phases when a betting round is in progress
 */
public class BettingState extends GameState {
    private static BettingState instance = null;

    private BettingState() {
        // Reserved for internal use!
    }

    /**
     * @return the single instance of this state
     */
    public synchronized static BettingState getInstance() {
        if (null == instance) {
            instance = new BettingState();
        }

        return instance;
    }
    
    @Override
    void enter() {
        // Activate the reward screen
        LayerManager.activateLayerByIndex(27);
        RewardScreen reward = (RewardScreen)LayerManager.getLayer(27);
        reward.setHeaderVisible(true);
    }

    @Override
    void update(long elapsedTime) {
    }

    @Override
    void exit() {
        RewardScreen reward = (RewardScreen)LayerManager.getLayer(27);
        reward.setHeaderVisible(false);
    }

    /**
    * Handles passed 'event' and the associated 'args'
    * @param event An enumerator representing the event
    * @param args Optional array for variable length arguments list
    */
   @Override
   void handleEvent(int event, Object... args) {
       switch(event) {
       case 0:
           if (isPracticeMode()) {
               sendMessage(new ServerNotifyMessage());
           }

           // raised is set by the opponent events (4 or 6) or by case 4 here; if it is not set
           // yet, the opponent still has to act, so AutoPlayState takes over.
           if (context.isRaised()) {
               finishBetting(context.getBet());
           } else {
               context.changeState(AutoPlayState.getInstance());
               return;
           }

           break;
       case 1:
           if (isPracticeMode()) {
               sendMessage(new PlaceBetMessage(context.getMaxOfBets()));
           }

           // Playing for a higher bet needs a nonzero opposing bet; otherwise the event is logged
           // and the state stays as it is.
           if (!context.isRaised() || context.getOtherBet() == 0) {
               MiscUtils.logEvent(false, "Sent 'Play for higher bet' but opponent didn't raise it!");
               return;
           }

           finishBetting(context.getMaxOfBets());

           break;
       case 3:
           context.changeState(RaiseState.getInstance());

           return;
       case 4:
           // The first event 4 only marks raised with lastAction 0, and a second event 4 finishes
           // at the larger of the held and opposing bets.
           if (context.isRaised()) {
               finishBetting(context.getMaxOfBets());
           } else {
               context.setRaised(true);
               context.setLastAction((short) 0);
           }

           break;
       case 5:
           // args[0] must be an Integer; a missing or differently typed argument throws.
           int agreedBet = ((Integer)args[0]).intValue();
           finishBetting(agreedBet);

           break;
       case 6:
           int opponentBet = ((Integer)args[0]).intValue();

           // The opponent's raise is only recorded here, and the state does not change.
           context.setOtherBet(opponentBet);
           context.setRaised(true);
           context.setLastAction((short) 2);

           break;
       case 8:
           // Event 0 is not handled by the context itself, so while this state is current the
           // timeout reaches case 0 above.
           context.processEvent(0);

           break;
       }
   }
}
