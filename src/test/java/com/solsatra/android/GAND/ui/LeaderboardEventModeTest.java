package com.solsatra.android.GAND.ui;

import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.friends.leaderboard.RankingEntry;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.LeaderboardState;
import com.solsatra.android.GAND.states2.LeaderboardState2;
import com.solsatra.android.GAND.ui.screens.MpLeaderboardScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

/**
 * The event leaderboard (layer 100 in LeaderboardState mode 2, as the event panel's button 13 opens it) while no event is
 * stored: the screen opens on the default board and fills its rows when the board arrives.
 */
@RunWith(GameTestRunner.class)
public class LeaderboardEventModeTest {

    @Before
    public void setUp() throws Exception {
        MainScreenJobTest.startGame();
    }

    @Test
    public void theEventBoardOpensAndFillsWithoutAStoredEvent() throws Exception {
        // the leaderboard state is current, as when the event panel switched to it
        Field current = GameStateManager.class.getDeclaredField("currentState");
        current.setAccessible(true);
        current.set(GameStateManager.getInstance(), LeaderboardState.getInstance());
        LeaderboardState.getInstance().mode = 2;
        LeaderboardState2.rankingEntry = null;
        LayerManager.addLayerByIndex(100);
        LayerManager.activateLayerByIndex(100);
        MpLeaderboardScreen screen = (MpLeaderboardScreen) LayerManager.getLayer(100);
        assertTrue(screen.isActive());

        Leaderboard board = new Leaderboard("global_leaderboard_world", false);
        board.addEntry(new RankingEntry(1, 500, 12, "anonymous:other", "Other", "gb", 3, 4));
        board.addEntry(new RankingEntry(2, 400, 9, "facebook:1002", "Ann Cue", "us", 2, 3));
        screen.setLeaderboard(board);
        assertTrue(screen.getScrollData(4).isVisible());
    }
}
