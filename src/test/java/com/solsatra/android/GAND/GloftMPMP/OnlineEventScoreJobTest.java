package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A match counted into an online event: the stand-in server runs here, and two game commands (GameRun, one JVM and one
 * device id each, the game's log printed) play inputs/onlinematch-event-a.txt and -b.txt at once. Both turn the events
 * screen to the running event's mode (9 ball) and B joins the event; the quick match pairs them in 9 ball, A quits
 * and B wins. B's event counts the won match (type baseevent: the match's winnings) and, back on the main screen, its
 * score goes to the event's board on the server, under B.
 */
public class OnlineEventScoreJobTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public ServerRule server = ServerRule.create();

	private String get(String path, String token) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
		connection.setRequestProperty("Authorization", token);
		try (InputStream in = connection.getInputStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void aWonMatchInTheEventsModeCountsIntoTheEventAndItsScoreIsPostedToTheEventsBoard() throws Exception
	{
		String[] printed = GameRun.playTwo(folder.getRoot(), server.getBaseUrl(), "onlinematch-event", "event", "-Drobolectric.logging=stdout");
		String a = printed[0];
		String b = printed[1];
		// both play 9 ball (its table's layer 86); B joined the event, wins when A quits and counts the match into it
		GameRun.assertSteps(a, "states2.GameStateManager: OnlineMatchState", "layer 86 activated", "match: lost", "OK (1 test)");
		GameRun.assertSteps(b, "states2.GameStateManager: HomeState", "> tap 80 170", "> tap 1160 250", "layer 7 activated",
				"states2.GameStateManager: StoreState", "states2.GameStateManager: OnlineMatchState", "layer 86 activated", "layer 3 activated",
				"match: won", "ONLINE-COUNTERS: Adding score to event Weekend 9-ball: ", "states2.GameStateManager: MainState", "OK (1 test)");
		Matcher counted = Pattern.compile("Adding score to event Weekend 9-ball: ([0-9.]+)").matcher(b);
		assertTrue(counted.find());
		assertTrue(String.join("\n", server.log), server.log.contains("POST /osiris/events/event-weekend/participants 200")
				&& server.log.contains("POST /olympus/leaderboards/event-weekend 200"));
		// the event's board holds the counted score under the event's participant
		String reader = new JSONObject(SocialGameRun.post(server.getBaseUrl() + "janus/authorize", null, "credential_type=anonymous&username=reader&password=p"))
				.getString("access_token");
		JSONArray participants = new JSONObject(get("osiris/events/event-weekend", reader)).getJSONArray("participants");
		JSONArray board = new JSONObject(get("olympus/leaderboards/event-weekend", reader)).getJSONArray("data");
		assertEquals(1, board.length());
		assertEquals(participants.getJSONObject(0).getString("credential"), board.getJSONObject(0).getString("credential"));
		assertTrue(Float.parseFloat(counted.group(1)) > 0);
		assertEquals(Float.parseFloat(counted.group(1)), board.getJSONObject(0).getDouble("score"), 0);
	}
}
