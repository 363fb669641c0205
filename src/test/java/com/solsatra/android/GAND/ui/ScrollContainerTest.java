package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * A list (widget type 12) laid out as a grid: its content size and its scroll indicator.
 */
@RunWith(GameTestRunner.class)
public class ScrollContainerTest {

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

    /** A list of view 800 x viewHeight, cells 200 x 60, in two columns (as ItemMenuScreen sets its grid). */
    private static ScrollContainer twoColumnList(int viewHeight) {
        ScrollContainer list = (ScrollContainer) Widget.create(12, LayerRulesTest.row(12, 7, 800, 8, viewHeight, 9, 200, 10, 60, 13, 2), 0);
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
        list.setIndicator((ProgressIndicator) Widget.create(405, LayerRulesTest.row(405, 6, 250), 0));
        list.setContent(4, new GuiLayer(200, new short[0][]));

        assertFalse(list.isContentSmallerY());
    }
}
