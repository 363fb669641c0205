package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.arena.ArenaLayout;
import com.solsatra.android.GAND.game.match.OnlineMatchState;
import com.solsatra.android.GAND.online.message.MatchResultMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.ControlPanel;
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

        ((AnimationTrack) ControlPanel.getLayer(11)).disableButtons();
        // Misses are recorded before endFrame is called.
        ArenaLayout.getArena().network.recordMisses(ArenaLayout.getArena().myMisses);

        // Only a busy arena without a connection sends (9, 1) and counts toward the launch total.
        if (ArenaLayout.getArena().isBusy()
                && !ArenaLayout.getArena().network.isConnected()) {
            ArenaLayout.getArena().network.send((short) 9, 1);
            RatePromptTimer.getInstance().incrementLaunchCount();
        }

        ArenaLayout.getArena().network.endFrame();

        // Type 6 with an idle arena waits on the closing queue. Every other case goes through the
        // urgent queue.
        if (!ArenaLayout.getArena().isBusy()
                && OnlineMatchState.getInstance().getGameType() == 6) {
            DialogQueue.enqueueClosing(new ResultRetryListener(this));
        } else {

            if (OnlineMatchState.getInstance().getGameType() == 7
                    || OnlineMatchState.getInstance().getGameType() == 8) {

                // For types 7 and 8, the tutorial flag comes from the bonus tier when online and
                // from network points otherwise. A value of 0 passes false.
                if (OnlineMatchState.getInstance().isOnlineMatch()) {
                    ArenaLayout.getArena()
                            .setTutorialDone(OnlineMatchState.getInstance().getBonusTier() > 0);
                } else {
                    ArenaLayout.getArena().setTutorialDone(ArenaLayout.getArena().network.getPoints() > 0);
                }
            }

            if (OnlineMatchState.getInstance().isCanCancel()) {

                GLLib.jM(400);
            }

            DialogQueue.enqueueUrgent(new ResultCloseListener(this));
        }

        // The result is reported only once per match
        if (OnlineMatchState.getInstance().getGameMode() == 0
                && !OnlineMatchState.inGameplay) {

            // inGameplay acts as the sent flag. It is set after sending, so a later entry in the
            // same match skips this block.
            boolean notBusy = !ArenaLayout.getArena().isBusy();
            MatchResultMessage matchResultMessage = new MatchResultMessage(notBusy);
            OnlineManager.getInstance().sendMessage(matchResultMessage);
            OnlineMatchState.inGameplay = true;
        }
    }

    /**
     * Nothing happens per frame. The dialog listeners drive the next switch.
     */
    @Override
    void update() {
    }

    @Override
    void exit() {
    }
}
