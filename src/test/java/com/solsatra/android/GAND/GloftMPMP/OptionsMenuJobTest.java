package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.LayerManager;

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
 * back key down to the main screen. The save is one whose tutorial is done. Then a restart with the
 * app's data of that run (as -Dgame.data gives it, inputs/ui-options-restart-2.txt) starts with them.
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
	public void a_soundAndLanguageAreChangedFromTheOptionsAndTheBackKeyReturns() throws Exception
	{
		run = new GameRun(new PrintStream(new ByteArrayOutputStream()));
		run.play(Arrays.asList("wait 600", "tap 480 260", "tap 80 440", "tap 880 350", "tap 680 530", "tap 680 260"));
		TutorialState.tutorialStep1Done = TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
		tap(280, 260, 150);
		tap(880, 80, 150); // no server: the Facebook connection box (layer 3), OK
		assertEquals(MainState.getInstance(), GameStateManager.getInstance().getCurrentState());

		tap(680, 80, 100);
		assertTrue(LayerManager.getLayer(60).isActive());
		tap(840, 300, 60);
		assertTrue(LayerManager.getLayer(97).isActive());
		tap(1080, 80, 60);
		assertTrue(LayerManager.getLayer(71).isActive());
		tap(480, 170, 30);
		assertFalse(SoundManager.isPlaying());
		key(KeyEvent.KEYCODE_BACK, 60);
		assertTrue(LayerManager.getLayer(97).isActive());
		tap(80, 170, 60);
		tap(440, 320, 200);
		assertEquals(2, Strings.getLanguage());
		key(KeyEvent.KEYCODE_BACK, 100);
		key(KeyEvent.KEYCODE_BACK, 100);
		key(KeyEvent.KEYCODE_BACK, 100);
		assertEquals(MainState.getInstance(), GameStateManager.getInstance().getCurrentState());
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
		assertTrue(printed.toString(), printed.toString().contains("options: language 2, sound off"));
		assertEquals(2, Strings.getLanguage());
		assertFalse(SoundManager.isPlaying());
	}

	void tap(int x, int y, int frames) throws Exception
	{
		run.touch(MotionEvent.ACTION_DOWN, x, y);
		run.frames(1);
		run.touch(MotionEvent.ACTION_UP, x, y);
		run.frames(frames);
	}

	void key(int code, int frames) throws Exception
	{
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		run.frames(1);
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run.frames(frames);
	}
}
