/*
 * Holds the lazily created single instance of the pause and selection state. enter shows layer 30
 * and sends message 8, update disables button 31 of layer 11 on every tick, and exit re-enables it
 * before hiding layer 30.
 */
package com.solsatra.android.GAND.state;


import com.solsatra.android.GAND.ui.LayerManager;
import java.io.Serializable;

/**
 * Pause/selection state.
 */
public class PauseState extends GameState implements Serializable {
    static PauseState instance = null;

    private PauseState() {
    }

    public static PauseState getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new PauseState();
        }
    }

    @Override
    void enter() {
        LayerManager.activateLayerByIndex(30);
        com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
    }

    @Override
    void update() {
        LayerManager.getLayer(11).getButton(31).setEnabled(false);
    }

    @Override
    void exit() {
        LayerManager.getLayer(11).getButton(31).setEnabled(true);
        LayerManager.deactivateLayerByIndex(30);
    }
}
