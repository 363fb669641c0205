package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.timers.FriendInvitationExpiryTimer;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.screens.FriendsScreen;
import com.solsatra.android.GAND.world.World;
import com.solsatra.gllib.federation.Downloader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Challenge a friend between two games on this machine: the player (onlinematch-challenge.txt, after
 * social-login.txt's login, from the friends hub) challenges the friend, whose game runs beside it in its own process
 * (onlinematch-challenge-friend.txt, her own device and account, the player's friend on the server). The
 * challenge reaches the friend's inbox, the friend accepts, the player accepts back, and both join the
 * friend's room: the match starts on both. An unanswered challenge expires (FriendInvitationExpiryTimer)
 * unless it moved on meanwhile.
 */
public class OnlineChallengeJobTest extends SocialGameRun
{
	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void theFriendInHerOwnGameAcceptsTheChallengeAndBothJoinTheMatch() throws Exception
	{
		// the friend, Ann Cue (facebook:1002), has linked her game account to her device (its anonymous name and password,
		// as Downloader makes them), where her game runs
		String device = "challenge-friend";
		Method hash = Downloader.class.getDeclaredMethod("hash", String.class);
		hash.setAccessible(true);
		String name = "a" + ((String) hash.invoke(null, device)).substring(0, 16);
		String friend = new JSONObject(post(server.getBaseUrl() + "janus/authorize", null,
				"credential_type=facebook&username=1002&password=" + hash.invoke(null, name + ":" + device))).getString("access_token");
		post(server.getBaseUrl() + "janus/link", friend, "credential=anonymous:" + name);
		File friendOut = File.createTempFile("challenge-friend", ".txt");
		friendOut.deleteOnExit();
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process friendGame = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Drobolectric.usePreinstrumentedJars=false", "-Dfederation.url=" + server.getBaseUrl(), "-Ddevice.id=" + device,
				"-Dgame.input=src/test/resources/inputs/onlinematch-challenge-friend.txt", "-cp", classPath, "org.junit.runner.JUnitCore",
				GameRun.class.getName()).redirectErrorStream(true).redirectOutput(friendOut).start();
		try
		{
			List<String> login = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
			play(new ArrayList<>(login.subList(0, login.indexOf("# the toggle again: log out"))));
			// the friend is the player's friend on the server
			post(server.getBaseUrl() + "osiris/connections/facebook:1001", friend, "");
			// multiplayer unlocked, as the world's progress does it; the friends hub
			Field unlocked = World.class.getDeclaredField("flagE");
			unlocked.setAccessible(true);
			unlocked.set(ManagerHolder.getProvider(), true);
			List<String> challenge = Files.readAllLines(Paths.get("src/test/resources/inputs/onlinematch-challenge.txt"));
			int send = challenge.indexOf("# her row's challenge button (layer 13 row 0, widget 7, in the hub's list) opens the game modes (layer 125); the first");
			int answer = challenge.indexOf("# the friend accepted (ChallengeAcceptedMessage; OnlineChallengeJobTest waits until her game has): back on the main");
			play(new ArrayList<>(challenge.subList(0, send)));
			assertEquals("facebook:1002", FriendsScreen.friends.get(0).getCredential());
			// the friend's game has fetched its inbox at its start and waits in it
			for (int i = 0; i < 600 && !read(friendOut).contains("layer 131 activated"); i++)
				Thread.sleep(500);
			play(new ArrayList<>(challenge.subList(send, answer)));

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
			JSONObject sentMessage = new JSONObject(inbox.getJSONObject(1).getString("body"));
			ChallengeInvitation sent = OnlineManager.getInstance().getActiveEvent();
			assertEquals("challenge", sentMessage.getString("type"));
			assertEquals("facebook:1002", sent.getFriendId());
			assertEquals(sent.getMatchId(), sentMessage.getString("matchid"));
			assertEquals(1, sent.getState());
			// a timer for an invitation that is not the active one does nothing
			FriendInvitationExpiryTimer.newTimer(0, new ChallengeInvitation(false, "facebook:1002", "Ann Cue", "8ball", "MID_1")).execute();
			assertSame(sent, OnlineManager.getInstance().getActiveEvent());

			// the friend accepts in her game (her room made: OnlineConnectState); back on the main screen the player is asked, the match
			for (int i = 0; i < 600 && !read(friendOut).contains("states2.GameStateManager: OnlineConnectState"); i++)
				Thread.sleep(500);
			play(new ArrayList<>(challenge.subList(answer, challenge.size())));
			assertSame(OnlineMatchState.getInstance(), GameStateManager.getInstance().getCurrentState());
			// the timer the acceptance started finds the challenge moved on (the room joined): it does nothing
			FriendInvitationExpiryTimer.newTimer(0, sent).execute();
			assertEquals(3, sent.getState());
			assertTrue("the friend's game did not end", friendGame.waitFor(4, TimeUnit.MINUTES));
			// an unanswered challenge, still in the state its timer took, ends
			ChallengeInvitation unanswered = new ChallengeInvitation(false, "facebook:1003", "Ben Rack", "8ball", "MID_2");
			OnlineManager.getInstance().connectSession(unanswered);
			FriendInvitationExpiryTimer.newTimer(0, unanswered).execute();
			assertNull(OnlineManager.getInstance().getActiveEvent());
			assertEquals(4, unanswered.getState());
		}
		finally
		{
			friendGame.destroyForcibly();
		}
		String other = read(friendOut);
		GameRun.assertSteps(other, "layer 131 activated", "> tap 80 170", "layer 4 activated", "> tap 880 80", "states2.GameStateManager: OnlineConnectState",
				"states2.GameStateManager: OnlineMatchState", "OK (1 test)");
	}
}
