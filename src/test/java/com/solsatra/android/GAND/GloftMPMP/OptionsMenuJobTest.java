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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * Options from the main screen, as the game command plays them (src/test/resources/inputs/options.txt
 * after the tutorial): the main screen's options button, settings, sound off, back, French, and the
 * back key down to the main screen. The save is one whose tutorial is done.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OptionsMenuJobTest
{
	GameRun run;

	@Test
	public void soundAndLanguageAreChangedFromTheOptionsAndTheBackKeyReturns() throws Exception
	{
		run = new GameRun(new PrintStream(new ByteArrayOutputStream()));
		run.play(Arrays.asList("wait 600", "tap 480 260", "tap 80 440", "tap 880 350", "tap 680 530", "tap 680 260"));
		TutorialState.tutorialStep1Done = TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
		tap(280, 260, 150);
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
