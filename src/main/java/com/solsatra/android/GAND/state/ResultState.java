/*
 * Finishes a match when entered. It stops sound 65, disables the layer 11 buttons and records the
 * score, bumps a counter and the launch count for a busy match that is not yet submitted, and
 * submits stats. It then queues a dialog step whose listener requests OnlineMatchResultState. In
 * game mode 0 it also sends a MatchResultMessage, guarded by OnlineMatchState.inGameplay. update
 * and exit do nothing.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.message.MatchResultMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.gllib.GLLib;

import java.io.Serializable;

/**
 * Match result state.
 */
public class ResultState extends GameState implements Serializable {
    static ResultState instance = null;

    private ResultState() {
    }

    public static ResultState getInstance() {
        ensureInstance();
        return instance;
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new ResultState();
        }
    }

    @Override
    void enter() {
        SoundManager.stopSoundWithFade(65);

        ((AnimationTrack) LayerManager.getLayer(11)).disableButtons();
        // The match's points are recorded before submitStats is called.
        Arena.getArena().network.setScore(Arena.getArena().myMisses);

        // The isSubmitted check keeps counter 9 and the launch count from being bumped again once
        // stats have been submitted.
        if (Arena.getArena().isBusy()
                && !Arena.getArena().network.isSubmitted()) {
            Arena.getArena().network.addCounter((short) 9, 1);
            RatePromptTimer.getInstance().incrementLaunchCount();
        }

        Arena.getArena().network.submitStats();

        // Game type 6 with a non-busy arena uses enqueueClosing with the retry listener. Every
        // other case may set the tutorial flag and may vibrate, then uses enqueueUrgent.
        if (!Arena.getArena().isBusy()
                && OnlineMatchState.getInstance().getGameType() == 6) {
            DialogQueue.enqueueClosing(new ResultRetryListener(this));
        } else {

            if (OnlineMatchState.getInstance().getGameType() == 7
                    || OnlineMatchState.getInstance().getGameType() == 8) {

                // Online, the tutorial flag follows a bonus tier above zero. Offline it follows
                // the recorded score above zero, so a score of 0 gives false.
                if (OnlineMatchState.getInstance().isOnlineMatch()) {
                    Arena.getArena()
                            .setTutorialDone(OnlineMatchState.getInstance().getBonusTier() > 0);
                } else {
                    Arena.getArena().setTutorialDone(Arena.getArena().network.getScore() > 0);
                }
            }

            if (OnlineMatchState.getInstance().isCanCancel()) {

                GLLib.vibrate(400);
            }

            DialogQueue.enqueueUrgent(new ResultCloseListener(this));
        }

        // The result is reported only once per match
        if (OnlineMatchState.getInstance().getGameMode() == 0
                && !OnlineMatchState.inGameplay) {

            boolean notBusy = !Arena.getArena().isBusy();
            MatchResultMessage matchResultMessage = new MatchResultMessage(notBusy);
            OnlineManager.getInstance().sendMessage(matchResultMessage);
            // Setting the flag after sending makes later entries skip the message while the flag
            // stays true.
            OnlineMatchState.inGameplay = true;
        }
    }

    @Override
    void update() {
    }

    @Override
    void exit() {
    }
}
