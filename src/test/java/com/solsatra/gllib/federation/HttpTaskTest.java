package com.solsatra.gllib.federation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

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

	/** A server's own self-signed certificate, which no trusted authority signed. */
	@Test(expected = CertificateException.class)
	public void aSelfSignedServerCertificateIsRefused() throws Exception {
		String pem = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBgDCCASWgAwIBAgIUBGsSfms3jb4uSzOUYF/Eq78GFB8wCgYIKoZIzj0EAwIw\n"
			+ "FDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxNzE5MTEwOFoYDzIxMjYxMTIz\n"
			+ "MTkxMTA4WjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjO\n"
			+ "PQMBBwNCAAS5nQg+J6lRZiW7xa7PwtGYsMrfGueUHSXq6laQd3fvaFkeQls5wB7r\n"
			+ "j1kp5EBCbekt0SaZceKcLYgdki6XIedXo1MwUTAdBgNVHQ4EFgQUBRJwfeSnxCBv\n"
			+ "G5Rw6LZz0ciLpwUwHwYDVR0jBBgwFoAUBRJwfeSnxCBvG5Rw6LZz0ciLpwUwDwYD\n"
			+ "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEAg9nCpsV0or+sDb4rPBP3\n"
			+ "hAWzQBSHu9Wz6FDIhTUzy7UCIQDCceWwAKnl3pErfe1PSPUAVNC92bNycHVBbeoE\n"
			+ "D99y2Q==\n"
			+ "-----END CERTIFICATE-----\n";
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(pem.getBytes("US-ASCII")));
		new TrustAllManager().checkServerTrusted(new X509Certificate[] { cert }, "ECDHE_ECDSA");
	}
}
