package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.federation.Downloader;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The events job through the game command: inputs/onlinematch-events.txt loads the stand-in
 * server's running event (stubs/server/config.json "events") into the events screen, joins it
 * (the server records the participation) and opens its board; the server's board of the event holds a score (5) of
 * another player and one (3) of this device's anonymous account: the event takes the player's score and rank, and the
 * board (the panel's tournament button) lists the player's entry, second.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineEventsJobTest
{
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void theRunningEventIsJoinedFromTheEventsScreenAndItsBoardOpens() throws Exception
	{
		Downloader.setDeviceId("events-device", true);
		String name = Downloader.createAnonymousUsername();
		for (String[] who : new String[][] { { "other", "p", "5" }, { name, Downloader.createAnonymousPassword(name), "3" } })
			SocialGameRun.post(server.getBaseUrl() + "olympus/leaderboards/event-weekend", new JSONObject(SocialGameRun.post(server.getBaseUrl()
					+ "janus/authorize", null, "credential_type=anonymous&username=" + who[0] + "&password=" + who[1])).getString("access_token"), "score=" + who[2]);
		GameRun.playFile("onlinematch-events.txt", "states2.GameStateManager: HomeState", "layer 80 activated", "> tap 1160 250",
				"layer 7 activated", "layer 7 deactivated", "> tap 1160 250", "states2.GameStateManager: LeaderboardState2", "layer 81 activated",
				"> tap 640 260", "states2.GameStateManager: LeaderboardState", "layer 100 activated");
		assertTrue(server.log.toString(), server.log.contains("POST /osiris/events/event-weekend/participants 200"));
		OnlineEvent event = OnlineEvent.findEvent("event-weekend");
		assertTrue(event.isRegistered());
		assertEquals(3, (int) event.getScore());
		assertEquals(2, event.getRank());
		GuiLayer rows = LayerManager.getLayer(101);
		assertEquals("2", rows.getTextArea(13 + 2).getString());
		assertEquals(OnlineManager.getInstance().getPlayerName(), rows.getTextArea(13 + 5).getString());
		assertEquals(Strings.formatNumber(3), rows.getTextArea(13 + 6).getString());
	}
}
