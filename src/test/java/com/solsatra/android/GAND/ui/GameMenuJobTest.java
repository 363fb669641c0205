package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.level.LevelManager;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * The in-game menu (layer 42): opening it pauses the match, its resume button (2) closes it and
 * releases the pause.
 */
@RunWith(GameTestRunner.class)
public class GameMenuJobTest {

    @Before
    public void setUp() {
        GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
        PackReader.setPackNames(PackTable.packNames);
        Strings.setLanguage(0);
        FontManager.create();
        FontManager.loadAllFonts();
        ManagerHolder.create();
        SpriteManager.create();
        LevelManager.create();
        LevelManager.loadLevelData();
        SoundManager.create();
        LayerManager.create();
        LayerManager.loadLayers();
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
