package com.solsatra.federation.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.Online;

import org.junit.Test;

public class FederationLoginTest extends StandInServerTest {

	@Test
	public void anonymousLoginGetsCredentialsAndRefreshesDataCentre() throws Exception {
		Answer login = login();
		assertNull(login.error);
		assertNull(login.data); // no cloud save yet
		FederationWorker worker = Online.federationWorker;
		assertTrue(worker.isConnected());
		assertTrue(worker.hasCredential(worker.buildCredentialString()));
		assertEquals("anonymous", worker.getCredentialType());

		assertEquals("local", Downloader.getDataCenter()); // named by the login
		Downloader.setDataCenter(null);
		Answer refresh = new Answer();
		worker.fetchServerList(refresh);
		await(refresh);
		assertNull(refresh.error);
		assertEquals("local", Downloader.getDataCenter());
	}

	@Test
	public void wrongPasswordForAnExistingAccountIsRefused() throws Exception {
		assertNull(login().error);
		String user = Online.federationWorker.getUsername();
		Downloader.reset();
		Online.federationWorker = new FederationWorker(user, "not-the-password", "anonymous");
		assertEquals(Integer.valueOf(401), login().error);
	}
}
