package com.solsatra.android.GAND.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.federation.worker.StandInServerTest;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

import org.junit.Test;

/**
 * The global board loads through OnlineManager (scores, then friends, then the own best) and shows
 * the player's rank.
 */
public class LeaderboardJobTest extends StandInServerTest {

	/** Records the one answer of a request, running the online update loop while it waits. */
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

	@Test
	public void globalBoardShowsOwnRank() throws Exception {
		Reply login = new Reply();
		Online.federationWorker.connectDefault(login);
		assertNull(login.await().error);

		String world = Leaderboard.getWorldLeaderboardId();
		Reply posted = new Reply();
		OnlineManager.getInstance().postScoreTo(world, 250f, new String[] { "_country", "us", "_victories", "4" }, posted);
		assertNull(posted.await().error);

		Reply loaded = new Reply();
		OnlineManager.getInstance().requestLeaderboard(world, false, loaded);
		assertTrue(loaded.await().data instanceof Leaderboard);
		Leaderboard board = (Leaderboard) loaded.data;
		assertEquals(0, board.getMyIndex());
		assertEquals(1, board.getMyEntry().getRank());
		assertEquals(250f, board.getMyEntry().getScore(), 0.001f);
	}
}
