package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertEquals;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.messages.MessengerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The inbox (layer 131, its rows in layer 132): opening a "reset age" message removes it, and the rows then match the
 * messages left.
 */
@RunWith(GameTestRunner.class)
public class RewardInboxTest {

    @Before
    public void setUp() throws Exception {
        MainScreenJobTest.startGame();
    }

    @Test
    public void openingAResetAgeMessageLeavesOneRowPerMessage() {
        // a read "reset age" message from customer care, then 50 coins
        MessengerManager.loadMessages("[{\"type\":3,\"read\":1,\"id\":\"cc1\"},{\"type\":1,\"value\":50,\"id\":\"cc2\"}]".getBytes());
        MessengerManager.getMessage(0).setSecureId(null);
        LayerManager.addLayerByIndex(131);
        LayerManager.activateLayerByIndex(131);
        assertEquals(2, LayerManager.getLayer(131).getScrollData(4).getElementCount());

        // its row's open button
        LayerManager.getLayer(132).onClick(0);

        assertEquals(1, MessengerManager.getMessageCount());
        assertEquals(1, LayerManager.getLayer(131).getScrollData(4).getElementCount());
        assertEquals(MessengerManager.getMessage(0).getTitle(), LayerManager.getLayer(132).getTextArea(2).getString());
    }
}
