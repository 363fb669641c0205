package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.online.Online;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game command with the server down (federation.url names a loopback port nobody listens on),
 * inputs/online-offline.txt: the login fails and the loading goes on; after the first-run screen
 * the Facebook step cannot connect and shows its message; closing it, the game goes on offline
 * into the tutorial match.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineOfflineJobTest
{
	@Test
	public void withTheServerDownTheLoginFailsAMessageShowsAndTheGameGoesOnOffline() throws Exception
	{
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		System.setProperty("federation.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		closed.close();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			assertNull(printed.toString(), new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/online-offline.txt"))));
		}
		finally
		{
			System.clearProperty("federation.url");
		}
		String out = printed.toString();
		int at = 0;
		for (String step : new String[] { "states2.GameStateManager: FacebookManager", "layer 3 activated", "> tap 880 80", "layer 3 deactivated",
				"states2.GameStateManager: OnlineMatchState" })
		{
			at = out.indexOf(step, at);
			assertTrue(step + " missing in order:\n" + out, at >= 0);
		}
		assertFalse(Online.federationWorker.isConnected());
		assertFalse(OnlineManager.isFederationReady());
	}
}
