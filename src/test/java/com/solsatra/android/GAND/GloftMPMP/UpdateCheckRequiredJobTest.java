package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.states2.VersionUpdateState;
import com.solsatra.android.GAND.ui.GuiLayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** UpdateCheckJobTest's run with the server's check saying "required" (a class of its own: the check runs once a process). */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class UpdateCheckRequiredJobTest
{
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void aRequiredUpdateShowsTheMandatoryPrompt() throws Exception
	{
		GuiLayer prompt = UpdateCheckJobTest.playWithCheck(server, "required");
		assertEquals(2, VersionUpdateState.updateStatus);
		assertTrue(prompt.getButton(6).isVisible());
		assertTrue(!prompt.getButton(5).isVisible());
	}
}
