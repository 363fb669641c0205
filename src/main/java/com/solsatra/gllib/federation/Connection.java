package com.solsatra.gllib.federation;

import com.solsatra.gllib.GLLib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * The lobby (controller) socket: a plain TCP connection to host:port. Platform receives into
 * packets on its own thread; send writes text, receive hands back what arrived since the last call.
 */
public class Connection {

	/** Bytes still due of a length-prefixed chat frame that Platform is reading. */
	static int pending = -1;

	boolean closed;
	boolean failed;
	String errorMessage;
	Exception lastError;

	private final String host;
	private final int port;
	private Socket socket;
	private OutputStream output;
	private final Vector packets = new Vector();
	private Platform receiver;

	public Connection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Opens the socket and starts the receiver. Blocks for the TCP handshake only. */
	public void connect() throws IOException {
		closed = false;
		failed = false;
		socket = new Socket(host, port);
		socket.setTcpNoDelay(true);
		output = socket.getOutputStream();
		receiver = new Platform(this, socket.getInputStream(), packets, false, this);
		receiver.start();
	}

	public boolean isConnected() {
		return socket != null && !closed && !failed && receiver != null && receiver.running;
	}

	public synchronized void send(String text) throws IOException {
		if (output == null) {
			throw new IOException("Not connected");
		}
		try {
			output.write(text.getBytes("UTF-8"));
			output.flush();
		} catch (IOException e) {
			failed = true;
			lastError = e;
			errorMessage = "Send: " + e.getMessage();
			throw e;
		}
	}

	/** Everything received since the last call, as UTF-8 text; "" when nothing arrived. */
	public String receive() {
		StringBuffer sb = new StringBuffer();
		synchronized (packets) {
			for (int i = 0; i < packets.size(); i++) {
				try {
					sb.append(new String((byte[]) packets.elementAt(i), "UTF-8"));
				} catch (IOException e) {
					GLLib.logException(e);
				}
			}
			packets.removeAllElements();
		}
		return sb.toString();
	}

	/** Waits up to timeoutMs for one full line; returns it without the newline, or null. */
	public String readLine(long timeoutMs) {
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			synchronized (packets) {
				while (!packets.isEmpty()) {
					byte[] p = (byte[]) packets.elementAt(0);
					packets.removeElementAt(0);
					for (int i = 0; i < p.length; i++) {
						if (p[i] == '\n') {
							if (i + 1 < p.length) {
								byte[] rest = new byte[p.length - i - 1];
								System.arraycopy(p, i + 1, rest, 0, rest.length);
								packets.insertElementAt(rest, 0);
							}
							return utf8(sb.toByteArray());
						}
						sb.write(p[i]);
					}
				}
			}
			if (!isConnected()) {
				unread(sb);
				return null;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				unread(sb);
				return null;
			}
		}
		unread(sb);
		return null;
	}

	private void unread(ByteArrayOutputStream sb) {
		if (sb.size() > 0) {
			synchronized (packets) {
				packets.insertElementAt(sb.toByteArray(), 0);
			}
		}
	}

	private static String utf8(byte[] b) {
		try {
			return new String(b, "UTF-8");
		} catch (IOException e) {
			GLLib.logException(e);
			return "";
		}
	}

	public Exception getLastError() {
		return lastError;
	}

	public void disconnect() {
		closed = true;
		if (receiver != null) {
			receiver.running = false;
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			GLLib.logException(e);
		}
	}
}
