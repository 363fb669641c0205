package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertSame;

import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.shop.ShopManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * The game reset from the options (layer 161 button 3, then the options' reset item and its three confirms), as the
 * game command plays it, with another stick, booster and card equipped: the defaults are equipped again.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OptionsResetJobTest
{
	@Test
	public void theResetFromTheOptionsEquipsTheDefaultStickBoosterAndCardAgain() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		GameRun run = new GameRun(new PrintStream(printed));
		run.play(Arrays.asList("wait 600", "tap 480 260", "tap 80 440", "tap 880 350", "tap 680 530", "tap 680 260"));
		TutorialState.tutorialStep1Done = TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
		run.playLines(Arrays.asList("tap 280 260", "wait 150", "tap 880 80", "wait 150"));
		InventoryManager.grantUnlimited(ShopManager.getItemByCategory(0, 0), false);
		InventoryManager.selectStick(ShopManager.getItemByCategory(0, 0).getId());
		InventoryManager.grantUnlimited(ShopManager.getItemByCategory(1, 1), false);
		InventoryManager.selectBooster(ShopManager.getItemByCategory(1, 1).getId());
		InventoryManager.grantUnlimited(ShopManager.getItemByCategory(5, 1), false);
		InventoryManager.selectCard(ShopManager.getItemByCategory(5, 1).getId());

		run.playLines(Arrays.asList("tap 680 80", "wait 100", "tap 440 360", "wait 60", "tap 880 80", "wait 30", "tap 880 80", "wait 30",
				"tap 880 80", "wait 200"));
		GameRun.assertSteps(printed.toString(), "states2.GameStateManager: OptionsState", "> tap 440 360", "layer 4 activated", "> tap 880 80",
				"> tap 880 80", "> tap 880 80", "layer 4 deactivated");
		assertSame(ShopManager.getItemByCategory(0, 70), InventoryManager.getSelectedStick());
		assertSame(ShopManager.getItemByCategory(1, 0), InventoryManager.getSelectedBooster());
		assertSame(ShopManager.getItemByCategory(5, 0), InventoryManager.getSelectedCard());
	}
}
