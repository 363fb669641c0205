package com.solsatra.android.GAND.online.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Connection;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The in-match protocol over a real socket: the test plays the match controller.
 */
@RunWith(GameTestRunner.class)
public class TcpipManagerTest {

	private ServerSocket controller;
	private Socket peer;
	private Connection connection;
	private TcpipManager tcp;

	@Before
	public void connect() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GLLib.activity = activity;
		GLLib.hostActivity = activity;
		GLLib.mainContext = activity;
		controller = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		connection = new Connection(InetAddress.getLoopbackAddress().getHostAddress(), controller.getLocalPort());
		connection.connect();
		peer = controller.accept();
		peer.setSoTimeout(5000);
		// as OnlineManager.startTcpSession does: received messages find the session through it
		tcp = new TcpipManager(OnlineManager.getInstance(), connection, "room-1");
		OnlineManager.getInstance().tcpManager = tcp;
		tcp.start();
	}

	@After
	public void close() throws Exception {
		tcp.stopLoop();
		// the loop flushes and leaves the room before it ends
		tcp.join(5000);
		OnlineManager.getInstance().tcpManager = null;
		connection.disconnect();
		peer.close();
		controller.close();
	}

	/** Reads the controller side until a whole message of the given type arrived. */
	private JSONObject readMessage(int type) throws Exception {
		InputStream in = peer.getInputStream();
		StringBuilder text = new StringBuilder();
		byte[] buffer = new byte[4096];
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			int n = in.read(buffer);
			if (n < 0) {
				break;
			}
			text.append(new String(buffer, 0, n, "UTF-8"));
			for (String piece : text.toString().split("_0MSG1_")) {
				try {
					JSONObject message = new JSONObject(piece);
					if (message.optInt("type") == type) {
						return message;
					}
				} catch (Exception e) {
					// not whole yet
				}
			}
		}
		throw new AssertionError("no message of type " + type + " in " + text);
	}

	private void send(String text) throws Exception {
		OutputStream out = peer.getOutputStream();
		out.write(text.getBytes("UTF-8"));
		out.flush();
	}

	/** Runs the received messages, as the game loop does, until the heartbeat counter is reset. */
	private boolean dispatchUntilPong() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			tcp.dispatchQueued();
			if (tcp.tickCount == 0) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void heartbeatIsSentAndAPongCutAcrossReadsIsReadAsOneMessage() throws Exception {
		JSONObject ping = readMessage(NetMessage.TIME_ORIGIN_REQUEST);
		assertEquals(OnlineManager.getInstance().getOnlineId(), ping.getString("sender"));
		String origin = ping.getString("time_origin");

		tcp.tickCount = 2;
		send("_0MSG1_{\"type\":14,\"sender\":\"server\",\"ti");
		Thread.sleep(300);
		tcp.dispatchQueued();
		assertEquals("half a message is kept, not run", 2, tcp.tickCount);
		send("me_origin\":\"" + origin + "\"}");
		assertTrue(dispatchUntilPong());
		assertTrue(GameLifecycle.elapsedTime >= 0);
	}

	@Test
	public void severalMessagesInOneReadAreAllRun() throws Exception {
		readMessage(NetMessage.TIME_ORIGIN_REQUEST);
		long now = GLLib.currentTime();
		tcp.tickCount = 2;
		// two pongs 1 s and 3 s old in one write: the ping average takes both
		send("_0MSG1_{\"type\":14,\"sender\":\"server\",\"time_origin\":\"" + (now - 1000) + "\"}"
				+ "_0MSG1_{\"type\":14,\"sender\":\"server\",\"time_origin\":\"" + (now - 3000) + "\"}");
		assertTrue(dispatchUntilPong());
		long end = System.currentTimeMillis() + 2000;
		while (GameLifecycle.elapsedTime < 2000 && System.currentTimeMillis() < end) {
			tcp.dispatchQueued();
			Thread.sleep(20);
		}
		assertTrue("average " + GameLifecycle.elapsedTime, GameLifecycle.elapsedTime >= 2000 && GameLifecycle.elapsedTime < 3000);
	}

	@Test
	public void ownEchoOfAPongIsDropped() throws Exception {
		readMessage(NetMessage.TIME_ORIGIN_REQUEST);
		String me = OnlineManager.getInstance().getOnlineId();
		tcp.tickCount = 2;
		send("_0MSG1_{\"type\":14,\"sender\":" + JSONObject.quote(me) + ",\"time_origin\":\"" + GLLib.currentTime() + "\"}");
		Thread.sleep(300);
		tcp.dispatchQueued();
		assertEquals(2, tcp.tickCount);
		send("_0MSG1_{\"type\":14,\"sender\":\"server\",\"time_origin\":\"" + GLLib.currentTime() + "\"}");
		assertTrue(dispatchUntilPong());
	}

	@Test
	public void orderedMessagesCountFromZeroOnBothSides() {
		// a new session starts the ids at 0
		assertEquals(0, NetMessage.takeSendId(NetMessage.BALL_STATE_CHECK));
		assertEquals(1, NetMessage.takeSendId(NetMessage.POCKET));
		assertEquals(2, NetMessage.takeSendId(NetMessage.SHOT));
		assertTrue(NetMessage.isExpectedMessage(0, NetMessage.BALL_STATE_CHECK));
		assertFalse(NetMessage.isExpectedMessage(1, NetMessage.POCKET));
		NetMessage.setExpectedId(1);
		assertFalse(NetMessage.isExpectedMessage(0, NetMessage.BALL_STATE_CHECK));
		assertTrue(NetMessage.isExpectedMessage(1, NetMessage.POCKET));
	}
}
