package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.LeaderboardState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.MpLeaderboardScreen;
import com.solsatra.android.GAND.world.World;
import com.solsatra.gllib.federation.Downloader;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The leaderboards job through the game command: after social-login.txt's Facebook login, inputs/onlinematch-leaderboards.txt
 * opens the online board from the main menu against the stand-in server, whose world board holds another player (500),
 * the player's friend Ann Cue (400) and this player (250): the world board shows the player third; its friends tab
 * shows the board of the friend and the player, with the player's rank.
 */
public class OnlineLeaderboardsJobTest extends SocialGameRun
{
	private Leaderboard shown() throws Exception
	{
		Field field = MpLeaderboardScreen.class.getDeclaredField("leaderboard");
		field.setAccessible(true);
		return (Leaderboard) field.get(LayerManager.getLayer(100));
	}

	@Test
	public void theWorldAndFriendsBoardsLoadAndShowTheOwnRank() throws Exception
	{
		// this device's anonymous account (Downloader's name and password) has a score, and so have another player and Ann Cue
		// (facebook:1002)
		Downloader.setDeviceId("leaderboard-device", true);
		String name = Downloader.createAnonymousUsername();
		String me = new JSONObject(post(server.getBaseUrl() + "janus/authorize", null,
				"credential_type=anonymous&username=" + name + "&password=" + Downloader.createAnonymousPassword(name))).getString("access_token");
		String friend = new JSONObject(post(server.getBaseUrl() + "janus/authorize", null, "credential_type=facebook&username=1002&password=p"))
				.getString("access_token");
		String other = new JSONObject(post(server.getBaseUrl() + "janus/authorize", null, "credential_type=anonymous&username=other&password=p"))
				.getString("access_token");
		post(server.getBaseUrl() + "olympus/leaderboards/global_leaderboard_world", other, "score=500");
		post(server.getBaseUrl() + "olympus/leaderboards/global_leaderboard_world", friend, "score=400");
		post(server.getBaseUrl() + "olympus/leaderboards/global_leaderboard_world", me, "score=250");
		List<String> login = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		play(new ArrayList<>(login.subList(0, login.indexOf("# the toggle again: log out"))));
		// the friend is the player's friend on the server (the player's account is facebook:1001's after the login)
		post(server.getBaseUrl() + "osiris/connections/facebook:1001", friend, "");
		// the online board unlocked, as the world's progress does it
		Field unlocked = World.class.getDeclaredField("flagD");
		unlocked.setAccessible(true);
		unlocked.set(ManagerHolder.getProvider(), true);
		List<String> boards = Files.readAllLines(Paths.get("src/test/resources/inputs/onlinematch-leaderboards.txt"));
		int friends = boards.indexOf("# its friends tab (layer 100 button 11): the board of the player's friends on the server, with the player's rank");
		play(new ArrayList<>(boards.subList(0, friends)));
		assertEquals(LeaderboardState.getInstance(), GameStateManager.getInstance().getCurrentState());
		assertTrue(server.log.contains("GET /olympus/leaderboards/global_leaderboard_world 200"));
		assertFalse(MpLeaderboardScreen.friendsOnly);
		assertEquals(3, shown().getEntries().size());
		assertEquals(3, shown().getMyEntry().getRank());

		play(new ArrayList<>(boards.subList(friends, boards.size())));
		assertTrue(MpLeaderboardScreen.friendsOnly);
		assertEquals(2, shown().getEntries().size());
		assertEquals("facebook:1002", shown().getEntries().get(0).credential);
		assertEquals(3, shown().getMyEntry().getRank());
	}
}
