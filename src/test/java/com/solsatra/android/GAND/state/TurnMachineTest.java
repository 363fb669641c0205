package com.solsatra.android.GAND.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The in-match turn machine (TurnManager in OnlineMatchState): a requested turn state takes over on
 * the next update, and dialogs nest their pauses.
 */
@RunWith(GameTestRunner.class)
public class TurnMachineTest {

	static class Turn extends GameState {
		final StringBuilder log;
		final String name;

		Turn(StringBuilder log, String name) {
			this.log = log;
			this.name = name;
		}

		@Override
		void enter() {
			log.append(name).append(".enter ");
		}

		@Override
		void update() {
			log.append(name).append(".update ");
		}

		@Override
		void exit() {
			log.append(name).append(".exit ");
		}
	}

	@Test
	public void aRequestedTurnTakesOverOnTheNextUpdate() {
		StringBuilder log = new StringBuilder();
		Turn player = new Turn(log, "player");
		Turn opponent = new Turn(log, "opponent");
		Turn result = new Turn(log, "result");
		GameStateManager turns = GameStateManager.getInstance();

		turns.start(player);
		turns.requestSwitch(result);
		// a later request before the update replaces the earlier one
		turns.requestSwitch(opponent);
		assertSame(player, turns.getCurrent());
		assertSame(opponent, turns.getPending());

		turns.update();
		assertEquals("player.enter player.exit opponent.enter opponent.update ", log.toString());
		assertSame(opponent, turns.getCurrent());
		assertSame(player, turns.getPrevious());
		assertNull(turns.getPending());
		assertFalse(turns.isSwitching());
	}

	@Test
	public void pausesNestAndExtraResumesStopAtZero() {
		GameStateManager.resetPause();
		GameStateManager.setPauseLevel(true);
		GameStateManager.setPauseLevel(true);
		GameStateManager.setPauseLevel(false);
		assertTrue(GameStateManager.isPaused());
		GameStateManager.setPauseLevel(false);
		GameStateManager.setPauseLevel(false);
		assertFalse(GameStateManager.isPaused());
		GameStateManager.setPauseLevel(true);
		assertTrue(GameStateManager.isPaused());
		GameStateManager.resetPause();
		assertFalse(GameStateManager.isPaused());
	}
}
