package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertEquals;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.LevelStats;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.OnlineMatchResultState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;

/**
 * The result layer (8) of the tutorial match, before the first tutorial step is done: the score it shows is the amount
 * credited to the player.
 */
@RunWith(GameTestRunner.class)
public class ResultFallbackScoreTest {

    @Before
    public void setUp() throws Exception {
        MainScreenJobTest.startGame();
    }

    @Test
    public void theTutorialResultShowsTheCreditedWinnings() throws Exception {
        TutorialState.tutorialStep1Done = false;
        // a won tutorial match whose table holds 300 coins
        Arena.getInstance().setTutorialDone(true);
        Arena.getInstance().setCoinDisplay(300);
        if (Arena.getInstance().network == null)
            Arena.getInstance().network = new LevelStats();
        Method initStats = OnlineMatchResultState.class.getDeclaredMethod("initStats");
        initStats.setAccessible(true);
        initStats.invoke(OnlineMatchResultState.getInstance());
        int before = EconomyManager.getInstance().getSoftCurrency();

        LayerManager.addLayerByIndex(8);
        LayerManager.activateLayerByIndex(8);

        int credited = EconomyManager.getInstance().getSoftCurrency() - before;
        assertEquals(Strings.formatNumber(credited), LayerManager.getLayer(8).getTextArea(14).getString());
    }
}
