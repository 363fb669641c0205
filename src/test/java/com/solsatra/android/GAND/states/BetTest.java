package com.solsatra.android.GAND.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Betting rounds (BettingContext): the pot on the table holds both players' stakes, so a player
 * can raise up to the balance plus their own half of the pot, and no further (BetScreen offers
 * only the raises canAfford accepts).
 */
@RunWith(GameTestRunner.class)
public class BetTest {

	@Test
	public void aRaiseIsAffordableUpToBalancePlusOwnHalfOfThePot() {
		Arena.create();
		Arena.getInstance().resetSaveSlotB();
		Arena.getInstance().addCoins(100);
		EconomyManager.create();
		EconomyManager.getInstance().setSoftCurrency(1000);
		BettingContext betting = BettingContext.getInstance();

		assertEquals(1050, betting.getMaxAffordable());
		assertTrue(betting.canAfford(1050));
		assertFalse(betting.canAfford(1051));
	}
}
