package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.game.match.MatchStateManager;
import com.solsatra.android.GAND.ui.ControlPanel;

import java.io.Serializable;

/**
 * Pause/selection state.
 */
public class PauseState extends GameState implements Serializable {
    /**
     * Created on first use through ensureInstance.
     */
    static PauseState instance = null;

    private PauseState() {
    }

    public static PauseState getInstance() {
        ensureInstance();
        return instance;
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new PauseState();
        }
    }

    @Override
    void enter() {
        // Layer 30 stays active until exit deactivates it.
        ControlPanel.activateLayerByIndex(30);
        MatchStateManager.getInstance().sendMessage(8, null);
    }

    @Override
    void update() {
        // Disabled on every frame while paused. Exit is what re-enables it.
        ControlPanel.getLayer(11).getButton(31).setEnabled(false);
    }

    @Override
    void exit() {
        ControlPanel.getLayer(11).getButton(31).setEnabled(true);
        ControlPanel.deactivateLayerByIndex(30);
    }
}
