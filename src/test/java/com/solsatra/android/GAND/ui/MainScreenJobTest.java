package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.QuestLoader;
import com.solsatra.android.GAND.shop.OfferQueue;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.MultiplayerMenu2;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * Boot to the main screen: with a fresh game the home hub (layer 161) and the top bar (layer 1)
 * open as MainState opens them.
 */
@RunWith(GameTestRunner.class)
public class MainScreenJobTest {

    @Before
    public void setUp() {
        GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
        PackReader.setPackNames(PackTable.packNames);
        Strings.setLanguage(0);
        if (CloudSaveManager.getInstance() == null) {
            CloudSaveManager.create();
        }
        AchievementManager.create();
        AnalyticsTracker.create();
        MiscUtils.create();
        SpriteManager.create();
        FontManager.create();
        FontManager.loadAllFonts();
        VirtualPad.create();
        LayerManager.create();
        ManagerHolder.create();
        SoundManager.create();
        EconomyManager.create();
        LevelManager.create();
        LevelManager.loadLevelData();
        Arena.create();
        BallRenderer.create();
        OfferQueue.create();
        RatePromptTimer.create();
        DatabaseManager.loadDatabase();
        while (!SpriteManager.loadSpritesStepwise(1, false, false)) {
        }
        LayerManager.loadLayers();
        EntityManager.init(QuestLoader.loadQuests());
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
