package com.solsatra.android.GAND.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.messages.CoinsMessage;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.messages.OnlineMessage;
import com.solsatra.federation.worker.StandInServerTest;
import com.solsatra.online.Online;

import org.junit.Test;

/**
 * The coins a customer-care gift carries arrive in the inbox through the messenger and are
 * credited when the message is claimed.
 */
public class InboxJobTest extends StandInServerTest {

	@Test
	public void giftedCoinsArriveAndAreClaimed() throws Exception {
		LeaderboardJobTest.Reply login = new LeaderboardJobTest.Reply();
		Online.federationWorker.connectDefault(login);
		assertNull(login.await().error);
		if (CloudSaveManager.getInstance() == null) {
			CloudSaveManager.create();
		}
		EconomyManager.create();
		// the claim is reported to analytics, which reads the player's world and inventory
		ManagerHolder.create();
		InventoryManager.getInstance();
		MessengerManager.clearMessages();

		OnlineManager.getInstance().startMessenger();
		try {
			long end = System.currentTimeMillis() + 20000;
			while (MessengerManager.getMessageCount() == 0 && System.currentTimeMillis() < end) {
				Online.updateOnline();
				Thread.sleep(20);
			}
		} finally {
			OnlineManager.getInstance().stopMessenger();
		}
		assertEquals(1, MessengerManager.getMessageCount());
		OnlineMessage gift = MessengerManager.getMessage(0);
		assertTrue(gift instanceof CoinsMessage);

		int coins = EconomyManager.getInstance().getSoftCurrency();
		gift.consumeSecured();
		assertEquals(coins + 500, EconomyManager.getInstance().getSoftCurrency());
	}
}
