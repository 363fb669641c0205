package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.gameplay.BallRegistry;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Options from the main screen, as the game command plays them (src/test/resources/inputs/options.txt
 * after the tutorial): the main screen's options button, settings, sound off, back, French, and the
 * back key down to the main screen; then inputs/ui-options-pages.txt: the toggle list and its rows, push
 * notifications off, the help topics and a help page, the credits, each left with the back key. The save
 * is one whose tutorial is done. Then a restart with the app's data of that run (as -Dgame.data gives it,
 * inputs/ui-options-restart-2.txt) starts with the sound and language chosen.
 */
@RunWith(OptionsMenuJobTest.Restarting.class)
@Config(shadows = GameRun.GlDriver.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsMenuJobTest
{
	/** Each test in a sandbox of its own, as in a new process: the game's static state starts afresh. */
	public static class Restarting extends GameTestRunner
	{
		public Restarting(Class<?> testClass) throws InitializationError
		{
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
		{
			return new GameConfiguration(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquireClass("restart." + method.getName()));
		}
	}

	static final File DATA = new File(System.getProperty("java.io.tmpdir"), "options-restart-" + ProcessHandle.current().pid());

	GameRun run;

	@Test
	public void a_theOptionsPagesOpenAndTheirBackKeysReturn() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		run = new GameRun(new PrintStream(printed));
		run.play(Arrays.asList("wait 600", "tap 480 260", "tap 80 440", "tap 880 350", "tap 680 530", "tap 680 260"));
		TutorialState.tutorialStep1Done = TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
		// the finish button; no server: the Facebook connection box (layer 3), OK
		run.playLines(Arrays.asList("tap 280 260", "wait 150", "tap 880 80", "wait 150"));
		run.playLines(Files.readAllLines(Paths.get("src/test/resources/inputs/options.txt")));
		run.playLines(Files.readAllLines(Paths.get("src/test/resources/inputs/ui-options-pages.txt")));

		GameRun.assertSteps(printed.toString(), "states2.GameStateManager: MainState", "> tap 680 80", "states2.GameStateManager: OptionsState",
				"layer 60 activated", "> tap 840 300", "layer 97 activated", "> tap 1080 80", "layer 71 activated", "> tap 480 170",
				"options: language 0, sound off", "> key 4", "layer 97 activated", "> tap 440 320", "options: language 2, sound off", "> key 4",
				"> key 4", "> key 4", "states2.GameStateManager: MainState",
				// ui-options-pages.txt: the toggle list, the help pages and the credits, each left with the back key
				"> tap 280 170", "layer 152 activated", "> key 4", "layer 97 activated", "layer 152 deactivated", "> key 4", "> key 4",
				"states2.GameStateManager: MainState", "> tap 880 80", "layer 60 activated", "> tap 440 300", "layer 66 activated", "> key 4",
				"layer 60 activated", "layer 66 deactivated", "> tap 640 360", "layer 72 activated", "> key 4", "layer 72 deactivated", "> key 4",
				"states2.GameStateManager: MainState");
		// the toggle list's rows: all turned off, then the first one on again; the push notifications turned off
		assertEquals(1, BallRegistry.getEnabledCount());
		assertTrue(BallRegistry.get(0).isEnabled());
		assertFalse(OnlineManager.isPushActive());
		assertEquals(MainState.getInstance(), GameStateManager.getInstance().getCurrentState());
		assertEquals(2, Strings.getLanguage());
		assertFalse(SoundManager.isPlaying());
		GameRun.copy(GameRun.dataFolder(), DATA);
	}

	@Test
	public void b_theyAreKeptAfterARestart() throws Exception
	{
		assertEquals("a new process starts in English", 0, Strings.getLanguage());
		System.setProperty("game.data", DATA.getPath());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		run = new GameRun(new PrintStream(printed));
		run.play(Files.readAllLines(Paths.get("src/test/resources/inputs/ui-options-restart-2.txt")));
		GameRun.assertSteps(printed.toString(), "options: language 2, sound off");
		assertEquals(2, Strings.getLanguage());
		assertFalse(SoundManager.isPlaying());
	}
}
