package com.solsatra.federation.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsatra.gllib.federation.Connection;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.Online;
import com.solsatra.online.federation.room.RoomConnection;

import org.junit.Test;

public class RoomTest extends StandInServerTest {

	@Test
	public void createdRoomIsJoinedAndTheControllerSocketCarriesGameData() throws Exception {
		assertNull(login().error);
		Answer created = new Answer();
		Online.federationWorker.createRoom("duel", 2, new String[] { "friend" }, null, created);
		RoomConnection host = (RoomConnection) await(created).data;
		assertNull(created.error);

		// the second player, on its own session
		Downloader.reset();
		Online.federationWorker = new FederationWorker("second", "secret", "anonymous");
		assertNull(login().error);
		Answer joined = new Answer();
		Online.federationWorker.requestRoomById(host.getRoomId(), joined);
		RoomConnection guest = (RoomConnection) await(joined).data;
		assertNull(joined.error);
		assertEquals(host.getRoomId(), guest.getRoomId());

		String frame = "_0MSG1_{\"type\":5,\"sender\":\"second\"}";
		Online.federationWorker.setStoredString(guest.getConnection(), frame);
		Connection hostSocket = host.getConnection();
		StringBuilder received = new StringBuilder();
		long end = System.currentTimeMillis() + 10000;
		while (received.length() < frame.length() && System.currentTimeMillis() < end) {
			received.append(Online.federationWorker.getProfileString(hostSocket));
			Thread.sleep(20);
		}
		assertEquals(frame, received.toString());
		host.getConnection().disconnect();
		guest.getConnection().disconnect();
	}
}
