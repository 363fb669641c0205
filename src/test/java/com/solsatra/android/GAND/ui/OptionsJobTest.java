package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.level.LevelManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.screens.AudioOptionsMenu;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * Options: the sound screen (layer 71) turns sound off and on, and the choice, with the language,
 * is written to the record store and read back as after a restart.
 */
@RunWith(GameTestRunner.class)
public class OptionsJobTest {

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
        SoundManager.initialize();
        RatePromptTimer.create();
        if (CloudSaveManager.getInstance() == null) {
            CloudSaveManager.create();
        }
        LayerManager.create();
        LayerManager.loadLayers();
        LayerManager.clearLayers();
    }

    @Test
    public void soundAndLanguageChoicesAreKeptAfterARestart() {
        SoundManager.setSoundEnabled(true);
        LayerManager.addLayerByIndex(71);
        LayerManager.activateLayerByIndex(71);
        AudioOptionsMenu audio = (AudioOptionsMenu) LayerManager.getLayer(71);
        assertTrue(audio.isActive());

        // button 8 turns sound off; the screen saves the system record
        audio.onClick(8);
        assertFalse(SoundManager.isPlaying());
        Strings.setLanguage(2);
        CloudSaveManager.getInstance().rewriteSystem();

        // a restart starts from the defaults and reads the record back
        SoundManager.setSoundEnabled(true);
        Strings.setLanguage(0);
        CloudSaveManager.getInstance().loadSystemFromRms();
        assertFalse(SoundManager.isPlaying());
        assertEquals(2, Strings.getLanguage());

        // button 7 turns it on again, and that is kept as well
        audio.onClick(7);
        assertTrue(SoundManager.isPlaying());
        SoundManager.setSoundEnabled(false);
        CloudSaveManager.getInstance().loadSystemFromRms();
        assertTrue(SoundManager.isPlaying());
    }
}
