package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.timers.FriendInvitationExpiryTimer;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.FriendsScreen;
import com.solsatra.android.GAND.ui.screens.GameModePage;
import com.solsatra.android.GAND.world.World;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Challenge a friend (onlinematch-challenge.txt, from social-friends.txt's friends hub): the friend, connected to the
 * player on the server, is listed; her challenge button and a game mode send the challenge, which lands in her inbox.
 * Unanswered, it expires (FriendInvitationExpiryTimer) unless it moved on meanwhile.
 */
public class OnlineChallengeJobTest extends SocialGameRun
{
	@Test
	public void theChallengeToAFriendLandsInHerInboxAndExpiresUnanswered() throws Exception
	{
		List<String> login = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		play(new ArrayList<>(login.subList(0, login.indexOf("# the toggle again: log out"))));
		// the friend plays (her own account) and is the player's friend on the server
		String friend = new JSONObject(post(server.getBaseUrl() + "janus/authorize", null, "credential_type=facebook&username=1002&password=p"))
				.getString("access_token");
		post(server.getBaseUrl() + "osiris/connections/facebook:1001", friend, "");
		Field unlocked = World.class.getDeclaredField("flagE");
		unlocked.setAccessible(true);
		unlocked.set(ManagerHolder.getProvider(), true);
		// the friends hub, without its invite
		List<String> hub = Files.readAllLines(Paths.get("src/test/resources/inputs/social-friends.txt"));
		play(new ArrayList<>(hub.subList(0, hub.indexOf("tap 80 170"))));
		assertEquals("facebook:1002", FriendsScreen.friends.get(0).getCredential());
		// the friend's challenge button (layer 13 row 0) opens the game modes (layer 125); in the placeholder layout no tap
		// reaches the rows of either list (layer 13 lies outside the hub's scroll view, the mode rows of layer 46 don't
		// fire), so the test clicks the button and makes the mode pick's call (GameModeCallback) for mode 0
		LayerManager.getLayer(13).onClick(7);
		assertEquals(true, LayerManager.getLayer(125).isActive());
		ChallengeInvitation.invite(GameModePage.modeName, GameModePage.modeId, OnlineMatchState.modeIdToCode(0));
		play(Files.readAllLines(Paths.get("src/test/resources/inputs/onlinematch-challenge.txt")));

		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "hermes/messages/inbox").openConnection();
		connection.setRequestProperty("Authorization", friend);
		JSONArray inbox;
		try (InputStream in = connection.getInputStream())
		{
			inbox = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
		}
		// her inbox: the push, then the challenge message
		assertEquals(inbox.toString(), 2, inbox.length());
		assertEquals("CHALLENGE", new JSONObject(inbox.getJSONObject(0).getString("body")).getString("action"));
		JSONObject challenge = new JSONObject(inbox.getJSONObject(1).getString("body"));
		ChallengeInvitation sent = OnlineManager.getInstance().getActiveEvent();
		assertEquals("challenge", challenge.getString("type"));
		assertEquals("facebook:1002", sent.getFriendId());
		assertEquals(sent.getMatchId(), challenge.getString("matchid"));
		assertEquals(1, sent.getState());

		// a timer for an invitation that is not the active one does nothing; one for the sent challenge, still in the
		// state it was taken in, ends it
		ChallengeInvitation other = new ChallengeInvitation(false, "facebook:1002", "Ann Cue", "8ball", "MID_1");
		FriendInvitationExpiryTimer.newTimer(0, other).execute();
		assertSame(sent, OnlineManager.getInstance().getActiveEvent());
		FriendInvitationExpiryTimer.newTimer(0, sent).execute();
		assertNull(OnlineManager.getInstance().getActiveEvent());
		assertEquals(4, sent.getState());
	}
}
