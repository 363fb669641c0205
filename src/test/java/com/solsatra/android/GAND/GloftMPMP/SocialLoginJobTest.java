package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook login from the options' toggle (social-login.txt): the stand-in's user is signed in, the friends load,
 * the Facebook account is linked to the game account, the top bar shows the picture; the toggle again logs out and clears it.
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
		// the top bar shows the user's picture (the stand-in's placeholder image)
		FacebookAvatarItem avatar = LayerManager.getLayer(1).getFacebookAvatar(2);
		int slot = FacebookAvatarItem.indexOfAvatar(OnlineManager.facebookWorker.getUserId());
		assertEquals(slot, avatar.getAttribute(10));
		assertNotNull(FacebookAvatarItem.avatarImages[slot].getImage());

		play(new ArrayList<>(lines.subList(logout, lines.size())));
		assertFalse(OnlineManager.getInstance().isFacebookConnected2());
		assertFalse(OnlineManager.facebookWorker.isLoggedIn());
		assertEquals("", OnlineManager.facebookWorker.getUserName());
		assertEquals(-1, avatar.getAttribute(10));
	}
}
