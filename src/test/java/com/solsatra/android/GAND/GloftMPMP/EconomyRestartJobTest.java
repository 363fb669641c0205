package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.quest.TutorialState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Quit and start again (the game command twice with one -Dgame.data folder): inputs/economy-shop.txt
 * plays the tutorial, buys and equips a stick and claims an achievement, inputs/options.txt turns the
 * sound off and picks French, and the game goes to the background; a second game, in a new JVM as a
 * new start of the app is, plays inputs/economy-restart.txt and finds the coins, the equipped stick,
 * the achievement, the tutorial's progress and the settings as they were (the coins and the stick are
 * written by the save on pause).
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class EconomyRestartJobTest
{
	@Test
	public void coinsTheEquippedStickTheAchievementTheTutorialAndTheSettingsAreKeptForTheNextStart() throws Exception
	{
		File data = Files.createTempDirectory("economy-save").toFile();
		System.setProperty("game.data", data.getPath());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// the economy jobs, back closes the achievement list, sound off and French in the options (inputs/options.txt), home
		List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("src/test/resources/inputs/economy-shop.txt")));
		lines.addAll(Arrays.asList("key 4", "wait 100"));
		lines.addAll(Files.readAllLines(Paths.get("src/test/resources/inputs/options.txt")));
		lines.addAll(Arrays.asList("focus 0", "wait 30"));
		assertNull(printed.toString(), new GameRun(new PrintStream(printed)).play(lines));
		assertTrue(printed.toString(), printed.toString().contains("options: language 2, sound off"));
		int coins = EconomyManager.getInstance().getSoftCurrency();
		assertEquals(printed.toString(), 0, InventoryManager.getSelectedStick().getId());

		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Drobolectric.usePreinstrumentedJars=false",
				"-Dgame.data=" + data.getPath(), "-Deconomy.coins=" + coins, "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", SecondStart.class.getName())
				.redirectErrorStream(true).start();
		String out = new String(second.getInputStream().readAllBytes());
		assertEquals(out, 0, second.waitFor());
	}

	/** The second start (run by the test above in its own JVM). */
	@RunWith(GameTestRunner.class)
	@Config(shadows = GameRun.GlDriver.class)
	public static class SecondStart
	{
		@Test
		public void theSaveIsAsTheFirstStartLeftIt() throws Exception
		{
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			Throwable stop = new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/economy-restart.txt")));

			String out = printed.toString();
			assertNull(out, stop);
			// no first-run age screen, no tutorial match: the main screen
			assertFalse(out, out.contains("layer 166 activated") || out.contains("OnlineMatchState"));
			assertTrue(out, out.contains("states2.GameStateManager: MainState") && out.contains("options: language 2, sound off"));
			assertTrue(TutorialState.tutorialStep1Done && TutorialState.tutorialStep5Done);
			assertTrue(AchievementManager.getAchievements().get(1).isRewardClaimed());
			assertEquals(0, InventoryManager.getSelectedStick().getId());
			assertEquals(Integer.parseInt(System.getProperty("economy.coins")), EconomyManager.getInstance().getSoftCurrency());
		}
	}
}
