package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.EngineStart;
import com.solsatra.android.GAND.GloftMPMP.Game;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.GloftMPMP.GloftMPMP;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.QuestLoader;
import com.solsatra.android.GAND.ui.screens.MultiplayerMenu2;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.wrapper.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Boot to the main screen: with a fresh game the home hub (layer 161) and the top bar (layer 1)
 * open as MainState opens them.
 */
@RunWith(GameTestRunner.class)
public class MainScreenJobTest {

    @Before
    public void setUp() throws Exception {
        startGame();
    }

    /** The engine, the quests, the app's game and MIDlet and a fresh save, with no layer open: the screens' tests start here. */
    static void startGame() throws Exception {
        EngineStart.run();
        EntityManager.init(QuestLoader.loadQuests());
        // the game object the app has (IapManager asks it whether purchases are on)
        Field game = GloftMPMP.class.getDeclaredField("game");
        game.setAccessible(true);
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        game.set(null, new Game(null, null));
        // the MIDlet the save asks for its version
        new GloftMPMP();
        CloudSaveManager.getInstance().resetGame(false);
        LayerManager.clearLayers();
    }

    @Test
    public void theHomeHubAndTheTopBarOpen() {
        LayerManager.addLayerByIndex(161);
        LayerManager.activateLayerByIndex(161);
        TopBarScreen.showTopBar(446, true, false);
        assertTrue(LayerManager.getLayer(161) instanceof MultiplayerMenu2);
        assertTrue(LayerManager.getLayer(161).isActive());
        assertTrue(LayerManager.getLayer(1).isActive());
    }
}
