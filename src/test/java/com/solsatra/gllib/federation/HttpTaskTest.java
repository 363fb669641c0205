package com.solsatra.gllib.federation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class HttpTaskTest {

	/** A file served chunked (no Content-Length), as a DLC download reads it in binary mode. */
	@Test
	public void binaryDownloadWithoutContentLengthKeepsTheWholeBody() throws Exception {
		final byte[] body = "a pack served without a declared length".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/content/a.pack", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			HttpTask task = new HttpTask();
			task.setBinaryMode(true);
			task.open("http://127.0.0.1:" + server.getAddress().getPort() + "/content/a.pack", null, 0, false);
			task.run();
			assertNull(task.error);
			assertFalse(task.hasError());
			assertArrayEquals(body, task.data);
		} finally {
			server.stop(0);
		}
	}
}
