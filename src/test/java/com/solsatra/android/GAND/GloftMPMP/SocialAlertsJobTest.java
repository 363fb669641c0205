package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertTrue;

import com.solsatra.gllib.federation.Downloader;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.GameServer;

/**
 * The alerts poll (KairosAlertsTimer, kairos/alerts) after the Facebook login of social-login.txt: the stand-in server
 * holds each poll until the account has an alert or GameServer.ALERTS_HOLD_MS pass, so the game polls at that pace; a
 * message sent to the player answers the held poll with its alert, and the game fetches its inbox at once.
 */
public class SocialAlertsJobTest extends SocialGameRun
{
	int count(String request)
	{
		int n = 0;
		for (String line : new ArrayList<>(server.log))
			if (line.startsWith(request))
				n++;
		return n;
	}

	@Test
	public void theAlertsPollAtTheServersPaceAndAMessageAlertReachesTheGame() throws Exception
	{
		List<String> lines = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		play(new ArrayList<>(lines.subList(0, lines.indexOf("# the toggle again: log out"))));
		int polls = count("GET /kairos/alerts");
		long start = System.currentTimeMillis();
		run.playLines(Arrays.asList("wait 300"));
		long held = (System.currentTimeMillis() - start) / GameServer.ALERTS_HOLD_MS;
		polls = count("GET /kairos/alerts") - polls;
		assertTrue(polls + " polls in " + held + " holds: " + server.log, polls >= held - 1 && polls <= held + 1);

		// another player's message: the held poll answers with its alert, the game fetches its inbox
		String token = new JSONObject(post(server.getBaseUrl() + "janus/authorize", null, "credential_type=anonymous&username=ann&password=x"))
				.getString("access_token");
		int inbox = count("GET /hermes/messages/inbox");
		post(server.getBaseUrl() + "hermes/messages/" + Downloader.getCredential(), token, "message=hello");
		run.playLines(Arrays.asList("wait 60"));
		assertTrue(String.valueOf(server.log), count("GET /hermes/messages/inbox") > inbox);
	}
}
