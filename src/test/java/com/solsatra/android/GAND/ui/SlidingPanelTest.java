package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.EngineStart;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.ui.screens.SlidingPanel;
import com.solsatra.gllib.GLLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The sliding panel (layer 14): its close button slides it out, and it closes once it has slid its distance.
 */
@RunWith(GameTestRunner.class)
public class SlidingPanelTest {

    @Before
    public void setUp() {
        EngineStart.run();
        LayerManager.clearLayers();
    }

    @Test
    public void theCloseButtonSlidesThePanelOutAndClosesIt() {
        LayerManager.addLayerByIndex(14);
        LayerManager.activateLayerByIndex(14);
        SlidingPanel panel = (SlidingPanel) LayerManager.getLayer(14);
        assertTrue(panel.isActive());

        panel.onClick(2);
        // one second of frames at 30 per second
        GLLib.frameDelta = 33;
        for (int frame = 0; frame < 30; frame++)
            LayerManager.update();

        assertFalse(panel.isActive());
    }
}
