package com.solsatra.android.GAND.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * A booster of the shop's catalogue (pack /18) bought for the first time lands in the inventory with its pack's uses.
 */
@RunWith(GameTestRunner.class)
public class InventoryRefillTest {

	@Before
	public void setUp() {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		PackReader.setPackNames(PackTable.packNames);
		if (CloudSaveManager.getInstance() == null) {
			CloudSaveManager.create();
		}
		DatabaseManager.loadDatabase();
		EconomyManager.create();
		InventoryManager.clearLists();
		ShopManager.initLists();
		ShopManager.loadBoostersFromOds();
	}

	@Test
	public void aFirstBoosterPackGivesItsUses() {
		// the first booster is granted at the start; the second is not held yet
		ShopItem booster = ShopManager.getItemByCategory(1, 1);
		assertEquals(1, booster.getType());
		assertNull(InventoryManager.findItem(1, booster.getId()));
		assertTrue(booster.getPackSize() > 0);
		int uses = booster.getUses();
		int expiry = booster.getExpiry();

		InventoryManager.refillItem(booster);
		ShopItem held = InventoryManager.findItem(1, booster.getId());
		assertSame(booster, held);
		assertEquals(uses + booster.getPackSize(), held.getUses());
		assertEquals(expiry, held.getExpiry());

		InventoryManager.refillItem(booster);
		assertEquals(uses + 2 * booster.getPackSize(), held.getUses());
	}
}
