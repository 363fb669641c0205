package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.GAND.online.VirtualPad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class GameRunTest
{
	@Test
	public void gameActivityCreatesTheGameAndItsFramesRunTheStates() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		new GameRun(new PrintStream(printed)).play(Arrays.asList("wait 30"));

		String out = printed.toString();
		assertTrue(out, out.contains("MIDlet GloftMPMP, canvas Game"));
		assertTrue(out, out.contains("states2.GameStateManager: LogoState"));
	}

	@Test
	public void touchesAndKeysReachTheGamesInput() throws Exception
	{
		GameRun run = new GameRun(new PrintStream(new ByteArrayOutputStream()));
		run.play(Arrays.<String>asList());
		VirtualPad.clearAllInput();
		VirtualPad.pendingMask = 0;
		VirtualPad.releasedEvents = 0;

		run.touch(MotionEvent.ACTION_DOWN, 640, 360);
		assertEquals(640, VirtualPad.touchDownX);
		assertEquals(360, VirtualPad.cursorY);
		assertTrue((VirtualPad.heldMask & VirtualPad.TAP_MASK) != 0);
		run.touch(MotionEvent.ACTION_MOVE, 700, 380);
		assertEquals(700, VirtualPad.cursorX);
		assertTrue((VirtualPad.padMask & VirtualPad.DRAG_MASK) != 0);
		run.touch(MotionEvent.ACTION_UP, 700, 380);
		assertTrue((VirtualPad.heldMask & VirtualPad.RELEASE_MASK) != 0);

		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue((VirtualPad.pendingMask & 0x100) != 0);
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue((VirtualPad.pendingMask & 0x100) == 0);
	}
}
