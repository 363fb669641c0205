/*
 * The abstract base for the betting phases. Each instance takes the BettingContext singleton when
 * it is built, and the context calls enter, update, handleEvent and exit on it. finishBetting sets
 * the agreed bet, checks that readSaveSlotB equals twice that bet, and raises event 9, which
 * queues RoundStartState.
 */
package com.solsatra.android.GAND.states;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.message.NetMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;

public abstract class GameState {
    protected BettingContext context;
    
    public GameState() {
        this.context = BettingContext.getInstance();
    }
    
    abstract void enter();
    abstract void update(long elapsedTime);
    abstract void handleEvent(int eventType, Object... args);
    abstract void exit();
    
    
    // Helper methods
    protected boolean isPracticeMode() {
        return OnlineMatchState.getInstance().getGameMode() == 0;
    }
    
    protected void sendMessage(NetMessage message) {
        OnlineManager.getInstance().sendMessage(message);
    }
    
    protected void finishBetting(int agreedBet) {
        context.setBet(agreedBet);
        MiscUtils.logEvent(false, "Betting phase ended");
        // Example: an agreed bet of 40 expects a value of 80.
        MiscUtils.logEvent(Arena.getInstance().readSaveSlotB() == (agreedBet * 2),
                "Agreed bet doesn't match half of current pot!");
        context.processEvent(9);
    }
}
