package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.screens.ConfirmDialog;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * The layer rules the screens rest on: activation, the input/update blocking flags, event
 * dispatch, the dialog button listeners, and a list (widget type 12) laid out as a grid.
 */
@RunWith(GameTestRunner.class)
public class LayerRulesTest {

    /** One widget row as the layer pack holds it: type, group, x, y, origin, n, then n attributes. */
    static short[] row(int type, int... attributes) {
        short[] r = new short[46];
        r[0] = (short) type;
        r[5] = 40;
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            r[attributes[i]] = (short) attributes[i + 1];
        }
        return r;
    }


    /** Counts the hooks LayerManager drives. */
    static class CountingLayer extends GuiLayer {
        int inits, frames, events;
        boolean consume;

        CountingLayer(int id) {
            super(id, new short[0][]);
        }

        @Override
        public void onInit() {
            inits++;
        }

        @Override
        public void onHide() {
            // command 2 runs on every update frame
            frames++;
        }

        @Override
        public boolean onEvent(int id, int... args) {
            events++;
            return consume;
        }
    }

    @Before
    public void setUp() {
        GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
        PackReader.setPackNames(PackTable.packNames);
        Strings.setLanguage(0);
        FontManager.create();
        FontManager.loadAllFonts();
        LayerManager.create();
        LayerManager.clearLayers();
    }

    @After
    public void tearDown() {
        LayerManager.clearLayers();
    }

    @Test
    public void addedLayerStaysHiddenUntilActivated() {
        CountingLayer layer = new CountingLayer(200);
        LayerManager.addLayer(layer);
        assertFalse(layer.isActive());
        assertEquals(0, layer.inits);

        LayerManager.activateLayer(layer);
        assertTrue(layer.isActive());
        assertEquals(1, layer.inits);

        LayerManager.deactivateLayer(layer);
        assertFalse(layer.isActive());
    }

    @Test
    public void flag16LayerStopsUpdatesOfTheLayersBelow() {
        CountingLayer below = new CountingLayer(200);
        CountingLayer top = new CountingLayer(201);
        LayerManager.addAndActivate(below);
        LayerManager.addAndActivate(top);

        LayerManager.update();
        assertEquals(1, below.frames);

        top.setFlag16(true);
        LayerManager.update();
        assertEquals(2, top.frames);
        assertEquals(1, below.frames);
    }

    @Test
    public void flag2LayerStopsEventsToTheLayersBelow() {
        CountingLayer below = new CountingLayer(200);
        CountingLayer top = new CountingLayer(201);
        LayerManager.addAndActivate(below);
        LayerManager.addAndActivate(top);

        assertFalse(LayerManager.getInstance().dispatchEvent(-1));
        assertEquals(1, below.events);

        top.setFlag2(true);
        LayerManager.getInstance().dispatchEvent(-1);
        assertEquals(2, top.events);
        assertEquals(1, below.events);

        // a layer that handles the event ends the walk as well
        top.setFlag2(false);
        top.consume = true;
        assertTrue(LayerManager.getInstance().dispatchEvent(-1));
        assertEquals(1, below.events);
    }

    @Test
    public void inactiveLayersNeitherReceiveNorBlockEvents() {
        CountingLayer below = new CountingLayer(200);
        CountingLayer top = new CountingLayer(201);
        LayerManager.addAndActivate(below);
        LayerManager.addLayer(top);
        top.setFlag2(true);

        LayerManager.getInstance().dispatchEvent(-1);
        assertEquals(0, top.events);
        assertEquals(1, below.events);
    }

    @Test
    public void confirmDialogButtonsRunTheirListeners() {
        final GuiLayer[] got = new GuiLayer[2];
        ConfirmDialog dialog = new ConfirmDialog(31, new short[][] { row(1), row(1), row(2, 12, -1), row(2, 12, -1),
                row(6, 11, 1, 12, -1, 34, 100, 35, 100), row(6, 11, 1, 12, -1, 34, 100, 35, 100) });
        dialog.setConfirmListener(new SessionStep() {
            @Override
            public void execute(GuiLayer parent) {
                got[0] = parent;
            }
        });
        dialog.setCancelListener(new SessionStep() {
            @Override
            public void execute(GuiLayer parent) {
                got[1] = parent;
            }
        });
        dialog.onClick(5);
        assertSame(dialog, got[1]);
        assertEquals(null, got[0]);
        dialog.onClick(4);
        assertSame(dialog, got[0]);
    }

    @Test
    public void choiceDialogClosesItselfBeforeRunningItsListener() {
        final boolean[] activeInListener = {true};
        // layer 7's widget types: sprites 0, 1, 4, 5, text areas 2 and 3, the button at 6
        ChoiceDialog dialog = new ChoiceDialog(7, new short[][] { row(1), row(1), row(2, 13, 1, 12, -1), row(2, 13, 1, 12, -1),
                row(1), row(1), row(6, 11, 1, 12, -1, 34, 100, 35, 100) });
        LayerManager.addAndActivate(dialog);
        dialog.setConfirmListener(new SessionStep() {
            @Override
            public void execute(GuiLayer parent) {
                activeInListener[0] = parent.isActive();
            }
        });
        dialog.onClick(6);
        assertFalse(activeInListener[0]);
        assertFalse(dialog.isActive());
    }

    @Test
    public void activationRefreshesTextsInTheCurrentLanguage() {
        // a text area with text id 6215 and a button whose text id (attribute 12) is 6215
        GuiLayer layer = new GuiLayer(200, new short[][] { row(2, 12, 6215, 13, 1, 21, -1), row(6, 11, 1, 12, 6215, 34, 100, 35, 100) });
        Strings.setLanguage(0);
        LayerManager.addAndActivate(layer);
        assertEquals("[6215]", layer.getTextArea(0).getString());
        assertEquals("[6215]", layer.getButton(1).getText());

        Strings.setLanguage(2);
        LayerManager.deactivateLayer(layer);
        LayerManager.activateLayer(layer);
        assertEquals("[FR 6215]", layer.getTextArea(0).getString());
        assertEquals("[FR 6215]", layer.getButton(1).getText());
    }

    @Test
    public void anEmitterAwayFromTheOriginReportsItsFrameSize() {
        // sprite 0 of bank 4 is a 64 x 64 box; attribute 7 (frame 1, speed 1) makes the emitter active
        SpriteManager.create();
        SpriteManager.loadSpriteInPack(0, 4, 0, 0);
        Widget emitter = Widget.create(14, row(14, 2, 300, 3, 200, 6, 0, 7, 1, 8, 0), 0);
        emitter.setSizeIndex(4);

        assertEquals(64, emitter.getWidth());
        assertEquals(64, emitter.getHeight());
    }

    /** A list of view 800 x viewHeight, cells 200 x 60, in two columns (as ItemMenuScreen sets its grid). */
    private static ScrollContainer twoColumnList(int viewHeight) {
        ScrollContainer list = (ScrollContainer) Widget.create(12, row(12, 7, 800, 8, viewHeight, 9, 200, 10, 60, 13, 2), 0);
        list.setColumns(2);
        return list;
    }

    @Test
    public void aPartlyFilledLastRowCountsInTheContentHeight() {
        // three entries in two columns: two rows of 60, taller than a view of 100
        ScrollContainer list = twoColumnList(100);
        list.setContent(3, new GuiLayer(200, new short[0][]));

        assertFalse(list.isContentSmallerY());
    }

    @Test
    public void anIndicatorFollowsContentAsHighAsTheView() {
        // four entries in two columns: two rows of 60, as high as the view of 120
        ScrollContainer list = twoColumnList(120);
        list.setIndicator((ProgressIndicator) Widget.create(405, row(405, 6, 250), 0));
        list.setContent(4, new GuiLayer(200, new short[0][]));

        assertFalse(list.isContentSmallerY());
    }
}
