package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Pause and resume through the game command: inputs/platform-pause.txt takes the focus away during the logo and gives it back. */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class PauseResumeTest
{
	@Test
	public void nothingMovesOnWhileTheWindowHasNoFocusAndTheGameGoesOnAfter() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Throwable stop = new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/platform-pause.txt")));

		String out = printed.toString();
		assertNull(out, stop);
		int logo = out.indexOf("states2.GameStateManager: LogoState");
		int lost = out.indexOf("> focus 0", logo);
		int back = out.indexOf("> focus 1", lost);
		assertTrue(out, logo >= 0 && lost > logo && back > lost);
		assertEquals(out, "", out.substring(lost, back).replace("> focus 0", "").trim());
		assertTrue(out, out.indexOf("states2.GameStateManager: SplashState", back) > back);
	}
}
