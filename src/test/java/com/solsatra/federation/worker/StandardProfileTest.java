package com.solsatra.federation.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsatra.online.Online;

import org.json.JSONObject;
import org.junit.Test;

public class StandardProfileTest extends StandInServerTest {

	@Test
	public void profileIsCreatedOnFirstUseThenWrittenAndReadBack() throws Exception {
		assertNull(login().error);
		FederationWorker worker = Online.federationWorker;

		Answer init = new Answer();
		worker.initStandardProfile(null, init);
		assertNull(await(init).error);
		assertEquals(0, worker.getStandardProfileJson().getInt("total_playtime"));

		Answer write = new Answer();
		worker.sendStandardProfileJson(new JSONObject().put("level", 7).put("xp", 1200), "key", write);
		assertNull(await(write).error);

		JSONObject profile = worker.getStandardProfileJson();
		assertEquals(7, profile.getInt("level"));
		assertEquals(1200, profile.getInt("xp"));
		assertEquals(worker.buildCredentialString(), profile.getString("credential"));
	}
}
