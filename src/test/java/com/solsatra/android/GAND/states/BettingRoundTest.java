package com.solsatra.android.GAND.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solsatra.android.GAND.GloftMPMP.EngineStart;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.LoadingState2;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

/**
 * A betting round before a match against the AI (ConfirmState runs BettingContext): the entry fee is staked at the
 * start, a clock that runs out with no raise hands the answer to the AI (AutoPlayState), and the AI's accept agrees
 * the stake and starts the round (RoundStartState, which then pushes the match).
 */
@RunWith(GameTestRunner.class)
public class BettingRoundTest {

	@Test
	public void theTimeoutLetsTheAiAnswerAndItsAcceptStartsTheRound() throws Exception {
		EngineStart.run();
		CloudSaveManager.getInstance().resetWorldData();
		// a new player's stick, powerups, tools and tables
		InventoryManager.getInstance();
		CloudSaveManager.getInstance().applyTimers(null);
		CloudSaveManager.getInstance().applyBoosts(null);
		CloudSaveManager.getInstance().applyRewards(null);
		CloudSaveManager.getInstance().applyMedals(null);
		CloudSaveManager.getInstance().applyBadges(null);
		EconomyManager.getInstance().setSoftCurrency(1000);
		// district 0's mission against the AI: its entry fee is the district's (sheet 1, column 8: 100)
		OnlineMatchState.getInstance().setGameMode(2);
		OnlineMatchState.getInstance().setOnlineMatch(true);
		MissionSlot mission = DistrictScreen.getInstance().getItemSprite(0, 0);
		mission.reset();
		OnlineMatchState.getInstance().setMatch(0, 0, 0, mission, 0);
		BettingContext betting = BettingContext.getInstance();

		// the layers ConfirmState's entry adds (the analytics read the current and the previous screen)
		GameStateManager.getInstance().setState(LoadingState2.getInstance());
		Field previous = GameStateManager.class.getDeclaredField("previousState");
		previous.setAccessible(true);
		previous.set(GameStateManager.getInstance(), LoadingState2.getInstance());
		LayerManager.addLayerByIndex(27);
		LayerManager.addLayerByIndex(119);
		LayerManager.addLayerByIndex(118);
		betting.init();
		assertSame(BettingState.getInstance(), current(betting));
		assertEquals(100, betting.getBet());
		assertEquals(900, EconomyManager.getInstance().getSoftCurrency());

		betting.processEvent(8);
		betting.update();
		assertSame(AutoPlayState.getInstance(), current(betting));

		betting.processEvent(4);
		betting.update();
		assertSame(RoundStartState.getInstance(), current(betting));
		assertEquals(100, betting.getOtherBet());
		assertEquals(200, Arena.getInstance().readSaveSlotB());
	}

	private static Object current(BettingContext betting) throws Exception {
		Field state = BettingContext.class.getDeclaredField("currentState");
		state.setAccessible(true);
		return state.get(betting);
	}
}
