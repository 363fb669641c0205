package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.gllib.federation.Downloader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;

/**
 * An ended event's award through the game command: the test's server ends the running 9-ball event 180 s after the
 * start and its board holds this device's account first; inputs/onlinematch-event-award.txt joins the event from
 * the events screen and stays there: once the event has ended, the claim check fetches the award of the player's
 * rank (the event's tournament awards, rank 1: 500 coins), the award box shows it and its close adds the coins, once.
 * The next start (a new process on the saved data, the same device and server,
 * inputs/onlinematch-event-award-restart.txt) does not fetch nor show that award again: the event is consulted.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineEventAwardJobTest
{
	@Rule
	public ServerRule server = endingSoon(ServerRule.create());

	static ServerRule endingSoon(ServerRule server)
	{
		try
		{
			JSONObject config = new JSONObject(new String(Files.readAllBytes(server.config.toPath()), "UTF-8"));
			config.getJSONArray("events").getJSONObject(0).put("end_date", Instant.now().plusSeconds(180).truncatedTo(ChronoUnit.SECONDS).toString());
			Files.write(server.config.toPath(), config.toString().getBytes("UTF-8"));
			return server;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void theEndedEventsAwardIsShownAndItsClaimAddsTheCoins() throws Exception
	{
		// this device's anonymous account (Downloader's name and password) leads the event's board
		Downloader.setDeviceId("award-device", true);
		String name = Downloader.createAnonymousUsername();
		String me = new JSONObject(SocialGameRun.post(server.getBaseUrl() + "janus/authorize", null,
				"credential_type=anonymous&username=" + name + "&password=" + Downloader.createAnonymousPassword(name))).getString("access_token");
		SocialGameRun.post(server.getBaseUrl() + "olympus/leaderboards/event-weekend", me, "score=300");

		List<String> lines = Files.readAllLines(Paths.get("src/test/resources/inputs/onlinematch-event-award.txt"));
		int claim = lines.indexOf("# the award box's close (layer 83 button 5): the gifts are claimed; the claimed event is not claimed again");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		GameRun run = new GameRun(new PrintStream(printed));
		Throwable stop = run.play(lines.subList(0, claim));
		assertNull(printed.toString(), stop);
		int coins = EconomyManager.getInstance().getSoftCurrency();
		run.playLines(lines.subList(claim, lines.size()));
		GameRun.assertSteps(printed.toString(), "states2.GameStateManager: HomeState", "layer 7 activated", "layer 83 activated", "> tap 1080 80",
				"layer 83 deactivated");
		// fetched once: the claimed event is locked
		assertEquals(server.log.toString(), 1, Collections.frequency(server.log, "GET /osiris/awards/me 200"));
		assertEquals(coins + 500, EconomyManager.getInstance().getSoftCurrency());
		File data = Files.createTempDirectory("award-data").toFile();
		GameRun.copy(GameRun.dataFolder(), data);
		String next = GameRun.playApart("-Dgame.data=" + data, "-Dfederation.url=" + server.getBaseUrl(), "-Ddevice.id=award-device",
				"-Dgame.input=src/test/resources/inputs/onlinematch-event-award-restart.txt");
		GameRun.assertSteps(next, "layer 31 activated", "states2.GameStateManager: MainState", "states2.GameStateManager: HomeState", "layer 80 activated");
		assertFalse(next, next.contains("layer 83 activated") || next.contains("game stopped"));
		assertEquals(server.log.toString(), 1, Collections.frequency(server.log, "GET /osiris/awards/me 200"));
	}
}
