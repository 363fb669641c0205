/*
 * Holds the lazily created single instance of the side selection state and the static step that
 * applies chosen sides. sendDuel shows a message, stores both colors in the shared Arena, calls
 * handleNetworkState and requests a switch to ControlPanelScene. In game mode 0 it then sends a
 * PocketMessage followed by a BallStateCheck built from the arena's current counts. While this
 * state is active, enter shows layer 156 and the arena indicators, update disables button 31 of
 * layer 11 on every tick, and exit undoes both.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.message.BallStateCheck;
import com.solsatra.android.GAND.online.message.PocketMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.screens.DialogQueue;

/**
 * Side selection state.
 */
public class DuelState extends GameState {
    static DuelState instance = null;

    private DuelState() {
    }

    public static DuelState getInstance() {
        ensureInstance();
        return instance;
    }

    // Applies the chosen sides and, in mode 0, sends them together with the current table state
    public static void sendDuel(int myDuelColor, int opponentDuelColor) {
        // Example: the host choosing side 2 keeps 2146, while a guest in mode 0 choosing side 2
        // gets 2147, so the two roles get opposite messages for the same value.
        int messageId = 2146;
        int gameMode = OnlineMatchState.getInstance().getGameMode();
        if (Arena.getArena().isHost || gameMode == 1) {
            if (myDuelColor != 2) {
                messageId = 2147;
            }
        } else if (myDuelColor == 2) {
            messageId = 2147;
        }
        DialogQueue.showDialogWithType(Strings.getString(messageId), null, null, 2);

        Arena.getArena().leftColor = myDuelColor;
        Arena.getArena().rightColor = opponentDuelColor;
        Arena.getArena().handleNetworkState();

        GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());

        if (gameMode == 0) {
            PocketMessage message = new PocketMessage(myDuelColor);
            OnlineManager.getInstance().sendMessage(message);

            // pickIndex stays -1 and currentPick stays null unless blockedFlag is set, in which
            // case guide A becomes the pick and index 0 is reported.
            int pickIndex = -1;
            Arena.currentPick = null;
            Arena.currentScene = null;

            boolean gameEnded = Arena.getArena().gameEnded;
            int myHits = Arena.getArena().myHits;
            int myMisses = Arena.getArena().myMisses;
            int remainingShots = Arena.getArena().moveCount;
            int faultCount = Arena.getArena().faultCount;
            if (Arena.getArena().blockedFlag) {
                Arena.currentPick = LevelManager.getGuideA();
                pickIndex = 0;
            }

            // The state message carries fixed flag values together with the arena's end flag and
            // its hit, miss, move and fault counts read just above.
            BallStateCheck stateMessage = new BallStateCheck(pickIndex, true, false, false, false, false,
                    gameEnded, false, myHits, myMisses, remainingShots, faultCount);

            OnlineManager.getInstance().sendMessage(stateMessage);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new DuelState();
        }
    }

    @Override
    void enter() {
        LayerManager.activateLayerByIndex(156);
        com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
        Arena.getArena().showIndicators();
    }

    @Override
    void update() {
        LayerManager.getLayer(11).getButton(31).setEnabled(false);
    }

    @Override
    void exit() {
        LayerManager.getLayer(11).getButton(31).setEnabled(true);
        LayerManager.deactivateLayerByIndex(156);
        Arena.getArena().hideIndicators();
    }
}
