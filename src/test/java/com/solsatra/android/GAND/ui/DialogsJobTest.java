package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.level.LevelManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.screens.ConfirmDialog;
import com.solsatra.android.GAND.ui.screens.YesNoDialog;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * The dialogs the jobs raise: LayerManager builds them from the preloaded layers of the layer pack
 * "/G" and hands their buttons the given steps.
 */
@RunWith(GameTestRunner.class)
public class DialogsJobTest {

    static class Step implements SessionStep {
        GuiLayer got;

        @Override
        public void execute(GuiLayer parent) {
            got = parent;
        }
    }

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
        LayerManager.create();
        LayerManager.loadLayers();
        LayerManager.clearLayers();
    }

    @Test
    public void twoButtonBoxesShowTheirTextAndRunTheirSteps() {
        Step yes = new Step(), no = new Step();
        GuiLayer box = LayerManager.addMessageBoxTwoButtons(31, "Title", "Message", yes, no);
        assertTrue(box instanceof ConfirmDialog);
        assertTrue(box.isActive());
        assertTrue(LayerManager.isActiveLayer(box));
        assertEquals("Message", box.getTextArea(2).getString());
        assertEquals("Title", box.getTextArea(3).getString());
        box.onClick(5);
        assertSame(box, no.got);
        box.onClick(4);
        assertSame(box, yes.got);

        Step ok = new Step(), cancel = new Step();
        GuiLayer yesNo = LayerManager.addMessageBoxTwoButtons(147, "T", "M", ok, cancel);
        assertTrue(yesNo instanceof YesNoDialog);
        yesNo.onClick(5);
        assertSame(yesNo, ok.got);
    }

    @Test
    public void theDefaultButtonOfAMessageBoxClosesIt() {
        GuiLayer box = LayerManager.addMessageDefault(7, "Title", "Message");
        assertTrue(box.isActive());
        // the button of layer 7 closes the box before it runs any step
        box.onClick(6);
        assertFalse(box.isActive());
    }
}
