package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.events.OnlineEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The events job through the game command: inputs/onlinematch-events.txt loads the stand-in
 * server's running event (stubs/server/config.json "events") into the events screen, joins it
 * (the server records the participation) and opens its board.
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
		GameRun.playFile("onlinematch-events.txt", "states2.GameStateManager: HomeState", "layer 80 activated", "> tap 1160 250",
				"layer 7 activated", "layer 7 deactivated", "> tap 1160 250", "states2.GameStateManager: LeaderboardState2", "layer 81 activated");
		assertTrue(server.log.toString(), server.log.contains("POST /osiris/events/event-weekend/participants 200"));
		assertTrue(OnlineEvent.findEvent("event-weekend").isRegistered());
	}
}
