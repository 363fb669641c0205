package com.solsatra.android.GAND.net.reliable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.federation.worker.StandInServerTest;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A score post is kept while the server refuses it and sent again until the server takes it.
 */
public class ReliableScoreTest extends StandInServerTest {

	/** Records the one answer of a request. */
	static class Reply implements RequestCallback {
		volatile boolean done;
		volatile Object data;
		volatile Integer error;

		@Override
		public void onSuccess(Object value) {
			data = value;
			done = true;
		}

		@Override
		public void error(int code) {
			error = code;
			done = true;
		}

		Reply await() throws InterruptedException {
			long end = System.currentTimeMillis() + 20000;
			while (!done && System.currentTimeMillis() < end) {
				Online.updateOnline();
				Thread.sleep(20);
			}
			return this;
		}
	}

	private static String kept() {
		return new String(ReliableOperation.serializeQueue());
	}

	private static void pump(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Online.updateOnline();
			Thread.sleep(20);
		}
	}

	@Test
	public void refusedScoreIsKeptAndRetriedUntilTaken() throws Exception {
		if (CloudSaveManager.getInstance() == null) {
			CloudSaveManager.create();
		}
		ReliableOperation.loadQueue(null);
		ReliableOperation.enqueueGlobalScore(MiscUtils.floatBitsEncrypt(120f), MiscUtils.encryptInt(3), "us", 1, 4);

		// not logged in: the server refuses the post and the operation stays
		ReliableOperation.runDueOperations();
		pump(1500);
		assertEquals(1, new JSONArray(kept()).length());

		// next session: the kept queue is loaded again and sent once logged in
		Reply login = new Reply();
		Online.federationWorker.connectDefault(login);
		assertNull(login.await().error);
		ReliableOperation.loadQueue(ReliableOperation.serializeQueue());
		ReliableOperation.runDueOperations();
		long end = System.currentTimeMillis() + 20000;
		while (new JSONArray(kept()).length() > 0 && System.currentTimeMillis() < end) {
			Online.updateOnline();
			Thread.sleep(20);
		}
		assertEquals("[]", kept());

		Reply board = new Reply();
		Online.federationWorker.requestLeaderboard(null, "global_leaderboard_world", false, 0, board);
		JSONArray data = ((JSONObject) board.await().data).getJSONArray("data");
		assertEquals(1, data.length());
		assertEquals(120.0, data.getJSONObject(0).getDouble("score"), 0.001);
		assertTrue(data.getJSONObject(0).getString("credential").length() > 0);
	}
}
