package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.states2.VersionUpdateState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/**
 * The version check at the start through the game command (inputs/platform-update-check.txt), its
 * address (URL-UPDATE-CHECK) pointed at the stand-in server, whose config.json says "optional": the
 * prompt offers the download. UpdateCheckRequiredJobTest plays the same with "required".
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class UpdateCheckJobTest
{
	@Rule
	public ServerRule server = ServerRule.create();

	/** Plays the input with the server's check answering update; returns layer 167 as it was left. */
	static GuiLayer playWithCheck(ServerRule server, String update) throws Exception
	{
		Files.write(server.config.toPath(), new JSONObject(new String(Files.readAllBytes(server.config.toPath()), "UTF-8")).put("update", update).toString().getBytes("UTF-8"));
		System.setProperty("URL-UPDATE-CHECK", server.getBaseUrl() + "update/check");
		try
		{
			GameRun.playFile("platform-update-check.txt", "states2.GameStateManager: VersionUpdateState", "layer 167 activated");
		}
		finally
		{
			System.clearProperty("URL-UPDATE-CHECK");
		}
		assertTrue(String.join("\n", server.log), server.log.toString().contains("GET /update/check 200"));
		return LayerManager.getLayer(167);
	}

	@Test
	public void anOptionalUpdateOffersTheDownload() throws Exception
	{
		GuiLayer prompt = playWithCheck(server, "optional");
		assertEquals(1, VersionUpdateState.updateStatus);
		assertTrue(prompt.getButton(5).isVisible());
		assertTrue(!prompt.getButton(6).isVisible());
	}
}
