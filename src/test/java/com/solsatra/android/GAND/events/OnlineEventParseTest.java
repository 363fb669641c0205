package com.solsatra.android.GAND.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * Events as the server lists them (the shape of stubs/server/config.json), read by OnlineEvent.parse and kept by
 * addEvent, and event awards as the server returns them, read by Award.fromJson.
 */
@RunWith(GameTestRunner.class)
public class OnlineEventParseTest {

	@Before
	public void setUp() {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		PackReader.setPackNames(PackTable.packNames);
	}

	private static JSONObject tournamentEvent(String id, String endDate) throws Exception {
		JSONObject o = event(id, endDate);
		o.put("tournament", new JSONObject("{\"type\": \"award_by_rank\", \"delivery\": \"auto\", \"leaderboard\": {\"name\": \"" + id
				+ "\"}, \"awards\": [{\"rank_interval\": [1, 1], \"gifts\": [{\"name\": \"softcurrency\", \"value\": \"500\"}]}]}"));
		return o;
	}

	private static JSONObject event(String id, String endDate) throws Exception {
		JSONObject o = new JSONObject();
		o.put("id", id);
		o.put("description", "Win the most 8-ball games");
		o.put("_gamemode", "8ball");
		o.put("_eventtype", "baseevent");
		o.put("status", "running");
		o.put("start_date", "2026-01-01T00:00:00Z");
		o.put("end_date", endDate);
		o.put("_countries", "[]");
		return o;
	}

	@Test
	public void anEventWithoutTournamentOrNameIsKeptAndNamedAfterItsMode() throws Exception {
		OnlineEvent parsed = OnlineEvent.parse(event("event-plain", "2030-01-01T00:00:00Z"), true);
		assertNotNull(parsed);
		assertEquals("8ball", parsed.getName());

		OnlineEvent.addEvent(parsed);
		assertSame(parsed, OnlineEvent.findEvent("event-plain"));
	}

	@Test
	public void aNewEventEndingSoonerBecomesTheNextEnd() throws Exception {
		OnlineEvent later = OnlineEvent.parse(tournamentEvent("event-later", "2030-01-01T00:00:00Z"), true);
		OnlineEvent.addEvent(later);
		long now = GLLib.getCurrentTime();
		assertEquals(later.getEndTime(), OnlineEvent.getNextEndTime(now));

		OnlineEvent sooner = OnlineEvent.parse(tournamentEvent("event-sooner", "2029-01-01T00:00:00Z"), true);
		OnlineEvent.addEvent(sooner);
		assertEquals(sooner.getEndTime(), OnlineEvent.getNextEndTime(now));
	}

	@Test
	public void awardsOfTwoEventsWithoutKeysKeepDistinctKeys() throws Exception {
		Award first = Award.fromJson(new JSONObject("{\"eventId\": \"event-a\", \"rank\": 1, \"score\": 40, \"gifts\": [{\"name\": \"softcurrency\", \"value\": \"500\"}]}"));
		Award second = Award.fromJson(new JSONObject("{\"eventId\": \"event-b\", \"rank\": 2, \"score\": 30, \"gifts\": [{\"name\": \"softcurrency\", \"value\": \"100\"}]}"));
		assertNotEquals(first.getKey(), second.getKey());
	}
}
