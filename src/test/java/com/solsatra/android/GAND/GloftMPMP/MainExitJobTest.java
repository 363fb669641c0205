package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The main screen's exit box as the game command plays inputs/ui-exit.txt: back on the main screen, the box (layer 4),
 * its OK: the game quits through GLLib.quitApp's System.exit(0), which ends the run, printed as its last line; the host
 * goes on, with its own exit back.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MainExitJobTest
{
	@Test
	public void theExitBoxOfTheMainScreenEndsTheRun() throws Exception
	{
		String out = GameRun.playFile("ui-exit.txt", "states2.GameStateManager: MainState", "> key 4", "layer 4 activated", "> tap 880 80");
		assertTrue(out, out.endsWith("> tap 880 80" + System.lineSeparator() + "game stopped: System.exit(0)" + System.lineSeparator()));
		assertNull(System.getSecurityManager());
	}
}
