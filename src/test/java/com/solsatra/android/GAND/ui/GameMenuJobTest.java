package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.EngineStart;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The in-game menu (layer 42): opening it pauses the match, its resume button (2) closes it and
 * releases the pause.
 */
@RunWith(GameTestRunner.class)
public class GameMenuJobTest {

    @Before
    public void setUp() {
        EngineStart.run();
        LayerManager.clearLayers();
        GameStateManager.resetPause();
    }

    @Test
    public void theMenuPausesTheMatchUntilResumed() {
        OnlineMatchState.getInstance().setGameMode(1);
        LayerManager.addLayerByIndex(42);
        LayerManager.activateLayerByIndex(42);
        GuiLayer menu = LayerManager.getLayer(42);
        assertTrue(menu.isActive());
        assertTrue(GameStateManager.isPaused());
        // the menu blocks the input of the layers below it
        assertTrue(menu.isFlag2Set());

        menu.onClick(2);
        assertFalse(menu.isActive());
        assertFalse(GameStateManager.isPaused());
    }
}
