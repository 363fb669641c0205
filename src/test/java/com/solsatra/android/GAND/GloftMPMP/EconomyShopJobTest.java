package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.shop.ShopManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The economy jobs through the game command (inputs/economy-shop.txt): the tutorial's quest step
 * marks tutorial step 1 done and saves it; the shop tutorial's coins; a buy with too few coins is
 * refused; a stick is bought with coins and equipped; a real-money coin pack is asked for, the billing
 * never pays it (the code is refused) and nothing is credited; the stick bought unlocks an achievement,
 * whose reward is claimed from the achievement list.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class EconomyShopJobTest
{
	@Test
	public void theTutorialIsSavedAStickIsBoughtAndEquippedADearerOneRefusedACoinPackNeverPaidAndTheBuyAchievementClaimed() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Throwable stop = new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/economy-shop.txt")));

		String out = printed.toString();
		assertNull(out, stop);
		int at = 0;
		for (String step : new String[] { "layer 122 activated", "> tap 880 80", "layer 122 deactivated", "layer 92 activated",
				"states2.GameStateManager: DistrictScreen", "layer 126 activated", "> tap 1080 80", "layer 126 deactivated",
				"states2.GameStateManager: MainState", "states2.GameStateManager: ShopState", "> tap 340 360", "layer 3 activated", "layer 3 deactivated", "> tap 540 360",
				"> tap 880 710", "layer 62 activated", "> tap 680 260", "layer 63 activated", "layer 64 activated", "> tap 680 80", "layer 3 activated",
				"states2.GameStateManager: MainState", "layer 147 activated", "layer 127 activated", "> tap 840 210", "layer 142 activated",
				"layer 142 deactivated" })
		{
			at = out.indexOf(step, at);
			assertTrue(step + " missing in order:\n" + out, at >= 0);
		}
		// the shop tutorial's coins (the dearest of sticks 1..3: 400, or less when one is on sale), the
		// refused 1000 not taken, stick 0's 250 paid, no coin pack, 100 from the achievement
		int tutorialCoins = 0;
		for (int id = 1; id <= 3; id++)
			tutorialCoins = Math.max(tutorialCoins, ShopManager.getItemByCategory(0, id).getDiscountedPrice());
		assertEquals(tutorialCoins - 250 + 100, EconomyManager.getInstance().getSoftCurrency());
		assertEquals(0, InventoryManager.getSelectedStick().getId());
		assertNull(IapManager.m_LastBoughtItem);
		assertTrue(AchievementManager.getAchievements().get(1).isRewardClaimed());
		assertTrue(TutorialState.tutorialStep1Done && TutorialState.tutorialStep5Done);
		TutorialState.tutorialStep1Done = false;
		TutorialState.loadTutorial(CloudSaveManager.getInstance().readTutorial());
		assertTrue(TutorialState.tutorialStep1Done);
	}
}
