package com.solsatra.federation.worker;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;

import server.GameServer;

/**
 * Starts the stand-in game server on free loopback ports and points the client at it through the
 * federation.url setting.
 */
@RunWith(GameTestRunner.class)
public abstract class StandInServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected GameServer server;
	protected File content;
	protected File config;

	@Before
	public void startServer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GLLib.activity = activity;
		GLLib.hostActivity = activity;
		GLLib.mainContext = activity;
		content = folder.newFolder("content");
		config = folder.newFile("config.json");
		Files.copy(new File("stubs/server/config.json").toPath(), config.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		server = new GameServer(0, 0, content, config);
		server.start();
		System.setProperty("federation.url", server.getBaseUrl());
		Downloader.reset();
		ProfileManager.releaseInstance();
		Online.federationWorker = new FederationWorker();
	}

	@After
	public void stopServer() {
		Downloader.reset();
		server.stop();
		System.clearProperty("federation.url");
		Online.federationWorker = null;
	}

	/** Records the one answer of a request. */
	protected static class Answer implements RequestCallback {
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
	}

	/** Runs the online update loop, as the game's timer does, until the answer came (at most 20 s). */
	protected static Answer await(Answer answer) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!answer.done && System.currentTimeMillis() < end) {
			Online.updateOnline();
			Thread.sleep(20);
		}
		return answer;
	}

	protected Answer login() throws InterruptedException {
		Answer answer = new Answer();
		Online.federationWorker.connectDefault(answer);
		return await(answer);
	}
}
