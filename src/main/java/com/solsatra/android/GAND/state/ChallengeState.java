/*
 * Holds the lazily created single instance of the group assignment state and the static step that
 * applies a chosen group. sendChallenge writes colorFilter and lastRowB into the shared Arena,
 * clears selections and matches, requests a switch to ControlPanelScene, shows a message, and in
 * game mode 0 sends a BallGroupMessage. While this state is active, enter shows layer 29, update
 * disables button 31 of layer 11 on every tick, and exit re-enables it and hides the layer.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.message.BallGroupMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.screens.DialogQueue;

import java.io.Serializable;

/**
 * Group assignment state.
 */
public class ChallengeState extends GameState implements Serializable {
    static ChallengeState instance = null;

    private ChallengeState() {
    }

    public static ChallengeState getInstance() {
        ensureInstance();
        return instance;
    }

    // Applies the chosen group, shows its message and notifies the opponent in mode 0
    public static void sendChallenge(int colorFilter, int lastRowB) {
        // Example: a guest in mode 0 with colorFilter 1 passes neither branch and keeps 2062,
        // while the host with colorFilter 1 gets 2061.
        int messageId = 2062;
        int gameMode = OnlineMatchState.getInstance().getGameMode();
        // The message depends on whose side the group belongs to
        if (Arena.getArena().isHost || gameMode == 1) {
            if (colorFilter == 1) {
                messageId = 2061;
            }
        } else if (colorFilter != 1) {
            messageId = 2061;
        }

        Arena.getArena().colorFilter = colorFilter;
        Arena.getArena().lastRowB = lastRowB;
        Arena.getArena().clearAllSelections();
        Arena.getArena().clearMatched();

        GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
        DialogQueue.showDialogWithType(Strings.getString(messageId), null, null, 2);

        if (gameMode == 0) {
            BallGroupMessage message = new BallGroupMessage(colorFilter);
            OnlineManager.getInstance().sendMessage(message);
        }
    }

    /**
     * Synchronized so that concurrent first calls to getInstance create only one instance.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new ChallengeState();
        }
    }

    @Override
    void enter() {
        LayerManager.activateLayerByIndex(29);
        com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
    }

    @Override
    void update() {
        LayerManager.getLayer(11).getButton(31).setEnabled(false);
    }

    @Override
    void exit() {
        LayerManager.getLayer(11).getButton(31).setEnabled(true);
        LayerManager.deactivateLayerByIndex(29);
    }
}
