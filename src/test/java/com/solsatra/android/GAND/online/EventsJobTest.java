package com.solsatra.android.GAND.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.federation.worker.StandInServerTest;
import com.solsatra.online.Online;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The running event loads through OnlineManager, the player joins it and the server lists the
 * player's participation, which the client reads back into the selected event.
 */
public class EventsJobTest extends StandInServerTest {

	private static void pump(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Online.updateOnline();
			Thread.sleep(20);
		}
	}

	@Test
	public void activeEventLoadsAndIsJoined() throws Exception {
		LeaderboardJobTest.Reply login = new LeaderboardJobTest.Reply();
		Online.federationWorker.connectDefault(login);
		assertNull(login.await().error);
		ManagerHolder.create();
		ManagerHolder.setProfile(new PlayerProfile(1, 0));

		LeaderboardJobTest.Reply loaded = new LeaderboardJobTest.Reply();
		OnlineManager.getInstance().loadEvents(loaded, true);
		assertTrue(loaded.await().data instanceof JSONArray);
		OnlineEvent event = OnlineEvent.findEvent("event-weekend");
		assertNotNull(event);
		assertTrue(OnlineManager.connectionStates[2]);

		int events = ManagerHolder.getProfile().getTotalEvents();
		OnlineManager.getInstance().handleParticipation("event-weekend", null, null);
		long end = System.currentTimeMillis() + 20000;
		while (ManagerHolder.getProfile().getTotalEvents() == events && System.currentTimeMillis() < end) {
			pump(100);
		}
		assertEquals(events + 1, ManagerHolder.getProfile().getTotalEvents());
		assertTrue(event.isRegistered());

		// the server now lists the participation
		LeaderboardJobTest.Reply mine = new LeaderboardJobTest.Reply();
		Online.federationWorker.sendUserRequest(null, "participations", mine);
		JSONArray participations = ((JSONObject) mine.await().data).getJSONArray("participations");
		assertEquals("event-weekend", participations.getJSONObject(0).getString("event_id"));
	}
}
