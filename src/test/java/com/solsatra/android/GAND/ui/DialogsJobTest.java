package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.EngineStart;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.ui.screens.ConfirmDialog;
import com.solsatra.android.GAND.ui.screens.YesNoDialog;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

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
        EngineStart.run();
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
