package com.solsatra.android.GAND.states;

import com.solsatra.android.GAND.online.message.AdjustBetMessage;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.BetScreen;

/**
 * A game state that represents a phase when bid raising screen is presented
 */
public class RaiseState extends GameState {
    private static RaiseState instance = null;

    /**
     * Private constructor so that no other instance can be created
     */
    private RaiseState() {
        // Reserved for internal use!
    }

    /**
     * @return the single instance of this state
     */
    public synchronized static RaiseState getInstance() {
        if (null == instance) {
            instance = new RaiseState();
        }

        return instance;
    }

    @Override
    void update(long elapsedTime) {
        // No logic needed for updating state
    }

    @Override
    void enter() {
        // Layer 118 is the bet screen; exit hides it again.
        LayerManager.activateLayerByIndex(118);
    }

    @Override
    void exit() {
        LayerManager.deactivateLayerByIndex(118);
    }

    /**
    * Handles passed 'event' and the associated 'args'
    * @param event An enumerator representing the event
    * @param args Optional array for variable length arguments list
    */
   @Override
   void handleEvent(int event, Object... args) {
       switch(event) {
       case 2:
           // Event 2 carries the player's chosen bet as an Integer in args[0].
           int newBet = ((Integer)args[0]).intValue();

           if (isPracticeMode()) {
               sendMessage(new AdjustBetMessage(newBet));
           }

           context.setCurrentBet(newBet);

           int existingBet = context.getOtherBet();
           // When the opponent has already bet, the lower bet is settled. New 50 against 30 gives
           // a bet of 30 and clears otherBet. New 20 against 30 gives a bet of 20 and clears
           // currentBet. With no opposing bet, the held currentBet stays for AutoPlayState.
           if (existingBet > 0) {
               context.setLastAction((short) -1);
               if (newBet > existingBet) {
                   context.setBet(existingBet);
                   context.setOtherBet(0);
               } else if (newBet <= existingBet) {
                   context.setBet(newBet);
                   context.setCurrentBet(0);
               }
           }

           // Every bet choice moves on to AutoPlayState, whether or not a bet was settled.
           context.changeState(AutoPlayState.getInstance());

           break;
       case 4:
           if (context.isRaised()) {
               finishBetting(context.getMaxOfBets());
           } else {
               context.setRaised(true);
               context.setLastAction((short) 0);
           }

           break;
       case 6:
           int opponentBet = ((Integer)args[0]).intValue();

           context.setOtherBet(opponentBet);
           context.setRaised(true);

           BetScreen betScreen = (BetScreen)LayerManager.getLayer(118);
           betScreen.highlightOpponentBet(opponentBet);

           break;
       case 8:
           // The timeout runs BettingState's event 0 logic directly while this state is still
           // current.
           BettingState.getInstance().handleEvent(0);

           break;
       }
   }
}
