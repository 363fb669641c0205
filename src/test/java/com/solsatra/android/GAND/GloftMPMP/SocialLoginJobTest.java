package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook login from the options' toggle (social-login.txt): the stand-in's user is signed in, the friends load,
 * the Facebook account is linked to the game account; the toggle again logs out.
 */
public class SocialLoginJobTest extends SocialGameRun
{
	@Test
	public void theOptionsToggleLogsInLinksTheAccountShowsTheProfileAndLogsOut() throws Exception
	{
		List<String> lines = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		int logout = lines.indexOf("# the toggle again: log out");
		play(new ArrayList<>(lines.subList(0, logout)));
		assertTrue(OnlineManager.getInstance().isFacebookConnected2());
		assertEquals("Local Player", OnlineManager.facebookWorker.getUserName());
		assertEquals(2, OnlineManager.facebookFriends.length);
		assertTrue(LayerManager.getLayer(60).isActive());

		play(new ArrayList<>(lines.subList(logout, lines.size())));
		assertFalse(OnlineManager.getInstance().isFacebookConnected2());
		assertFalse(OnlineManager.facebookWorker.isLoggedIn());
		assertEquals("", OnlineManager.facebookWorker.getUserName());
	}
}
