package com.solsatra.android.GAND.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * The achievement table of pack /26, fed the events of play.
 */
@RunWith(GameTestRunner.class)
public class AchievementJobsTest {

	@Before
	public void setUp() {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		PackReader.setPackNames(PackTable.packNames);
		AchievementManager.create();
		AchievementManager.reset();
	}

	@Test
	public void coinsEarnedInMatchesUnlockTheCoinAchievement() {
		// achievement 0: earn 500 coins (condition kind 6, fed by event 6)
		Achievement coins = AchievementManager.getAchievements().get(0);
		assertEquals(1, coins.onEvent(6, new IntBox(0), new IntBox(300)));
		assertFalse(coins.isCompleted());

		assertEquals(0, coins.onEvent(6, new IntBox(0), new IntBox(250)));
		assertTrue(coins.isCompleted());
		assertEquals(500, coins.getProgress());
	}

	@Test
	public void otherEventsDoNotCountAndProgressIsSaved() {
		Achievement coins = AchievementManager.getAchievements().get(0);
		assertEquals(1, coins.onEvent(10, null, null));
		assertEquals(1, coins.onEvent(6, new IntBox(0), new IntBox(120)));
		byte[] saved = AchievementManager.saveData();

		AchievementManager.reset();
		AchievementManager.loadData(saved);

		assertEquals(120, AchievementManager.getAchievements().get(0).getProgress());
		assertFalse(AchievementManager.getAchievements().get(0).isCompleted());
	}

	@Test
	public void aBoughtStickCountsForTheBuyAchievementAPowerupDoesNot() {
		if (CloudSaveManager.getInstance() == null) {
			CloudSaveManager.create();
		}
		DatabaseManager.loadDatabase();
		ShopManager.initLists();
		ShopManager.loadSticksFromOds();
		ShopManager.loadPowerupsFromOds();
		// achievement 1: buy a stick (condition kind 10, item type 0, fed by event 10)
		Achievement buy = AchievementManager.getAchievements().get(1);

		assertEquals(1, buy.onEvent(10, ShopManager.getItemByType(2, 0), null));
		assertFalse(buy.isCompleted());
		assertEquals(0, buy.onEvent(10, ShopManager.getItemByType(0, 0), null));
		assertTrue(buy.isCompleted());
	}
}
