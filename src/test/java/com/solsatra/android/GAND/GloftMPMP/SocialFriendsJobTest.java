package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.DialogState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The friends hub (social-friends.txt after social-login.txt's login): the Facebook friends who play are loaded and a game
 * request goes to the friends to invite.
 */
public class SocialFriendsJobTest extends SocialGameRun
{
	@Test
	public void theHubListsTheFriendsWhoPlayAndSendsAnInvite() throws Exception
	{
		List<String> login = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		play(new ArrayList<>(login.subList(0, login.indexOf("# the toggle again: log out"))));
		play(Files.readAllLines(Paths.get("src/test/resources/inputs/social-friends.txt")));

		assertEquals(DialogState.getInstance(), GameStateManager.getInstance().getCurrentState());
		assertTrue(LayerManager.getLayer(12).isActive());
		assertEquals("Ann Cue", OnlineManager.facebookFriends[0].getName());
		assertTrue(ShadowLog.getLogsForTag("GameLog").stream().anyMatch(log -> log.msg.equals("0: Request sent")));
	}
}
