package com.solsatra.android.GAND.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;
import com.solsatra.gllib.config.OfflineStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * The rules under the shop's jobs: the catalogue of pack /18, its featured sale and currency
 * check, and its save records read back (the buying itself: GloftMPMP.EconomyShopJobTest).
 */
@RunWith(GameTestRunner.class)
public class ShopJobsTest {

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
		ShopManager.loadSticksFromOds();
	}

	@Test
	public void theFeaturedStickIsSoldAtItsSlotDiscountAndTheOthersAtTheirListPrice() {
		ShopManager.pickNextSlotA();
		ShopItem featured = ShopManager.getCurrentItemA();
		ShopItem other = ShopManager.getItemByType(featured.getType(), featured.getId() == 3 ? 4 : 3);

		// sheet 33: a featured slot takes its discount percent off, rounded down
		assertTrue(ShopManager.getPromoDiscount() > 0);
		assertEquals(featured.getPrice() - featured.getPrice() * ShopManager.getPromoDiscount() / 100, featured.getDiscountedPrice());
		assertEquals(other.getPrice(), other.getDiscountedPrice());
		// what the shop's buy checks before it charges
		EconomyManager.getInstance().setSoftCurrency(featured.getDiscountedPrice());
		assertTrue(EconomyManager.getInstance().canPayWithSoftCurrency(featured.getCurrency(), featured.getDiscountedPrice()));
		assertFalse(EconomyManager.getInstance().canPayWithSoftCurrency(other.getCurrency(), featured.getDiscountedPrice() + 1));
	}

	@Test
	public void aStickWithUsesBoostsItsDefenseByItsDefenseBoost() {
		// sheet 7 row 4: attack 39, defense 42, each boost 5 %
		UnitStats stick = (UnitStats) ShopManager.getItemByType(0, 4);
		stick.setUsedCount(1);

		assertEquals(42 + 42 * 5 / 100, stick.getDefense());
	}

	@Test
	public void savedStickRecordsComeBackWithTheirPricesAndCounts() {
		ShopItem stick = ShopManager.getItemByType(0, 5);
		stick.setPurchaseCount(-1);
		stick.setUsedCount(7);
		stick.setOwned(true);
		byte[] saved = ShopManager.serializeSticks();

		ShopManager.initLists();
		ShopManager.loadSticks(saved);

		ShopItem loaded = ShopManager.getItemByType(0, 5);
		assertEquals(500, loaded.getPrice());
		assertEquals(1, loaded.getCurrency());
		assertEquals(-1, loaded.getExpiry());
		assertEquals(7, loaded.getUses());
		assertTrue(loaded.isOwned());
		// the inventory reads the same records for its held counts
		assertEquals(Integer.valueOf(-1), InventoryManager.parseSticks(saved).get(5));
	}

	@Test
	public void featuredSlotsAndCoinsSurviveTheSave() {
		ShopManager.pickNextSlotA();
		ShopManager.pickNextSlotB();
		ShopItem slotA = ShopManager.getCurrentItemA();
		ShopItem slotB = ShopManager.getCurrentItemB();
		byte[] state = ShopManager.serializeState();
		EconomyManager.getInstance().setBalances(3, 1234);
		byte[] coins = EconomyManager.getInstance().saveState();

		ShopManager.resetCurrent();
		EconomyManager.getInstance().setBalances(0, 0);
		ShopManager.loadCardsFromEmpty(state);
		EconomyManager.getInstance().loadState(coins);

		assertSame(slotA, ShopManager.getCurrentItemA());
		assertSame(slotB, ShopManager.getCurrentItemB());
		assertEquals(1234, EconomyManager.getInstance().getSoftCurrency());
		assertEquals(3, EconomyManager.getInstance().getPremiumCurrency());
	}

	@Test
	public void theOnlineStorePricesTheStarterPackAndTheItemsListedAfterIt() {
		ShopManager.initStarterPackFromOds();
		OfflineStore store = new OfflineStore();
		assertEquals(0, store.init("{\"offline_store\":{\"prices\":["
				+ "{\"item\":\"a\",\"quantity\":1,\"replaced_quantity\":null,\"category\":[\"1_starterpack\"],"
				+ "\"billing_methods\":[{\"type\":\"iap\",\"name\":\"a\",\"price\":[{\"currency\":\"Cash\",\"price\":7}],\"replaced_price\":[]}]},"
				+ "{\"item\":\"b\",\"quantity\":1,\"replaced_quantity\":null,\"category\":[\"3_spstickbuy\"],"
				+ "\"billing_methods\":[{\"type\":\"iap\",\"name\":\"b\",\"price\":[{\"currency\":\"Coin\",\"price\":123}],\"replaced_price\":[]}]}]}}"));

		ShopManager.applyOnlineShopSafe(store);

		assertEquals(7, ShopManager.getStarterPack().getPrice());
		assertEquals(123, ShopManager.getItemByType(0, 3).getPrice());
	}

	@Test
	public void aFirstBoosterPackGivesItsUses() {
		// a booster of the catalogue bought for the first time: the first is granted at the start; the second is not
		// held yet
		ShopManager.loadBoostersFromOds();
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
