/*
 * Runs one GET, POST or DELETE request at a time and hands the result to an HttpListener or leaves
 * it in public fields. A caller sets headers, response header names, content type and binary or
 * stream mode, then calls open. open waits for any earlier request, resets state, builds the final
 * URL, and either starts run on a new thread or leaves the caller to invoke run. run connects,
 * sends any POST body, reads the status and the requested headers, then reads the body in
 * 1024-byte chunks as UTF-8 text or raw bytes. cancel closes the streams and the connection,
 * clears inProgress and calls onFailure when failed is set; run's finally block calls it unless
 * the request was redirected.
 */
package com.solsatra.gllib.federation;

import android.util.Log;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpTask implements Runnable {

	/**
	 * When set, the POST body becomes "b=" followed by the query.
	 */
	private boolean prefixBody;
	private HttpURLConnection connection;
	/**
	 * Request kind as an index: 0 GET, 1 POST, 2 DELETE, matching the name table used for logging
	 * in open.
	 */
	private int method;
	/**
	 * Set when run passes a 302 to a new open, so that run's finally block skips the teardown that
	 * would clear the new attempt.
	 */
	private boolean redirected;
	/**
	 * Lets cancel act once per open; run checks it before connecting, before reading the body and
	 * before each chunk.
	 */
	private boolean cancelled;
	private boolean binaryMode;
	private boolean streamMode;
	private HttpListener listener;
	/**
	 * When cancel runs with this set and a listener present, onFailure is called; cancel then
	 * clears it.
	 */
	private boolean failed;
	public String responseMessage;
	public Exception error;
	private String tag;
	
	private String contentType;

	/**
	 * Applied to the next request only, then emptied.
	 */
	private HashMap<String, String> requestHeaders;
	/**
	 * Headers to copy from the next response into responseHeaders; the list is emptied after each
	 * copy.
	 */
	private ArrayList<String> responseHeaderNames;
	/**
	 * Values stay here across requests until the same name is read again.
	 */
	public HashMap<String, String> responseHeaders;
	/**
	 * When non-null, every task connects through an HTTP proxy at this host and proxyPort.
	 */
	private static String proxyHost;
	private static int proxyPort;
	
	public int responseCode;
	
	private Thread thread;
	private String url;
	private String query;
	private InputStream inputStream;
	private OutputStream outputStream;
	public String response;
	public byte[] data;
	/**
	 * True from open until cancel or an exit path of run clears it; open waits on it before
	 * starting another request.
	 */
	private boolean inProgress;
	public boolean hasError;
	/**
	 * Content-Length of the response in binary mode, -1 when the server sends none.
	 */
	public int dataLength;
	public int bytesReceived;
	/**
	 * Date header in milliseconds since the epoch, 0 when the response has none.
	 */
	public long date;
	private long startTime;

	public static String userAgent = null;

	private final int BUFFER_SIZE = 1024;

	/**
	 * One read buffer per task; each read fills at most BUFFER_SIZE bytes of it.
	 */
	byte[] buffer = new byte[BUFFER_SIZE];

	/**
	 * The tag defaults to the identity hash so that log lines from different tasks can be told
	 * apart.
	 */
	public HttpTask() {
		setContentType("application/x-www-form-urlencoded");
		setTag("" + hashCode());
	}

	/**
	 * Polls every 50 ms until inProgress is cleared; an interruption is stored in error and the
	 * wait goes on.
	 */
	private void waitWhileInProgress() {
		while (inProgress) {
			try {
				synchronized (this) {
					wait(50);
				}
			} catch (Exception ex) {
				setError(ex);
			}
		}
	}
	
	/**
	 * Initialising the TLS context with null key and trust managers selects the platform defaults;
	 * its factory becomes the default for HttpsURLConnection instances created afterwards. On
	 * failure the stack trace is printed and the earlier default stays.
	 */
	public static void trustAllCertificates(){
		    // Use the platform's default trust managers to validate certificate chains
			try {
				SSLContext sslContext;
				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	}
	

	private void clearRequestHeaders(){
		requestHeaders.clear();
	}
	
	/**
	 * Uses resp when given, otherwise decodes the buffered bytes as UTF-8, and empties the buffer
	 * so the next delivery starts from fresh data.
	 */
	private synchronized void deliverResponse(ByteArrayOutputStream baos, String resp) throws UnsupportedEncodingException {
		if (resp != null) {
			response = resp;
		} else {
			response = baos.toString("UTF-8");
		}
		baos.reset();
		if (listener != null) {
			listener.onResponse(responseCode, responseMessage, response);
			// In stream mode the field is cleared after each callback, so it holds a value only
			// while the listener runs.
			if (streamMode) {
				response = null;
			}
		}
	}

	private void setError(Exception ex) {
		this.error = ex;
	}
	
	public void clearResponseHeaderNames(){
		responseHeaderNames.clear();
	}

	public boolean hasError() {
		return hasError;
	}
	
	public void reset() {
		// cancel does nothing on a task that is already cancelled, so in that case only the result
		// fields are cleared.
		cancel();
		hasError = false;
		response = null;
		data = null;
	}

	public HttpListener getListener() {
		return listener;
	}

	/**
	 * POST keeps url and query apart so the query can be sent as the body; other methods fold the
	 * query into the URL.
	 */
	public void open(String url, String query, int method, boolean newThread) {
		this.method = method;
		GLLib.prepareHttpRequest();
		if (GameSettings.enableCloudSave) {
			// Indexed by method, so method must be 0, 1 or 2 while this logging is on.
			String[] meths = new String[] { "GET", "POST", "DELETE" };

			GLLib.log("HTTP:[" + tag + "]: " + meths[method] + ": url [" + url + "] [" + query + "] ", "HTTP", Log.DEBUG);
		}

		this.waitWhileInProgress();

		this.reset();

		this.inProgress = true;
		// Cleared after reset so the new request is not seen as already cancelled.
		this.cancelled = false;
		if (method == 1) {
			this.url = url;
			this.query = query;
		} else {
			if ((query != null) && (!"".equals(query))) {
				if (!query.startsWith("?") && !url.endsWith("?")) {
					this.url = url + "?" + query;
				} else {
					this.url = url + query;
				}
			} else {
				this.url = url;
			}
		}
		this.hasError = false;
		if (newThread) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * A repeated name replaces its earlier value.
	 */
	public void addRequestHeader(String name, String value){
		if (requestHeaders == null) {
			requestHeaders = new HashMap<String, String>();
		}
		requestHeaders.put(name, value);
	}

	public void openAsync(String url, String query, int method) {
		open(url, query, method, true);
	}

	public void setListener(HttpListener listener) {
		this.listener = listener;
	}

	/**
	 * The teardown runs at most once per open, because open clears cancelled and this sets it.
	 */
	public synchronized void cancel() {
		
		if(cancelled == true)
			return;
		
		cancelled = true;
		// With enableInvites on, only the flag is set: streams, connection, inProgress and the
		// failure callback are left untouched.
		if (GameSettings.enableInvites) {
			return;
		}
		
		if (connection != null) {

			if (GameSettings.enableCloudSave) {
				GLLib.log("HTTP:[" + tag + "]: cancel", "HTTP",Log.DEBUG);
			}

			if (inputStream != null) {
				try {
					// Closing under the connection lock keeps this from overlapping run's
					// getInputStream, which holds the same lock.
					synchronized (connection) {
						inputStream.close();
					}
				} catch (Exception ex) {
					// Each close failure is stored in error and the next close still runs.
					setError(ex);
				}
			}
			if (connection != null) {
				try {
					synchronized (connection) {
						connection.disconnect();
					}
				} catch (Exception ex) {
					setError(ex);
				}
			}

			if (outputStream != null) {
				try {
					synchronized (outputStream) {
						outputStream.close();
					}
				} catch (Exception ex) {
					setError(ex);
				}
			}
			outputStream = null;
		}
		inputStream = null;

		connection = null;
		inProgress = false;
		thread = null;

		if (failed && listener != null) {
			listener.onFailure();
		}
		failed = false;
	}

	public void setBinaryMode(boolean binaryMode) {
		this.binaryMode = binaryMode;
	}

	public void setStreamMode(boolean streamMode) {
		this.streamMode = streamMode;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Names are kept once each; the map is created here so run can store values without a null
	 * check.
	 */
	public void addResponseHeaderName(String name) {		
		if (responseHeaderNames == null) {
			responseHeaderNames = new ArrayList<String>();
		}
		if (!responseHeaderNames.contains(name)) {
			responseHeaderNames.add(name);
		}		
		if (responseHeaders == null) {
			responseHeaders = new HashMap<String, String>();
		}		
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public boolean isInProgress() {
		return inProgress;
	}

	/**
	 * open must run first so that url, method and query are set; every exit path clears
	 * inProgress.
	 */
	public void run() {

		startTime = GLLib.getTimeMillis();
		// A missing url, or a POST without a query, fails before any connection is made.
		if (url == null) {
			if (GameSettings.enableCloudSave) {
				GLLib.log("HTTP:[" + tag + "]: run: URL is null", "HTTP",Log.DEBUG);
			}
			failed = true;
			cancel();
			hasError = true;
			inProgress = false;
			return;
		}

		if ((method == 1) && (query == null)) {
			if (GameSettings.enableCloudSave) {
				GLLib.log("HTTP:[" + tag + "]: run: Query is null", "HTTP",Log.DEBUG);
			}
			failed = true;
			cancel();
			hasError = true;
			inProgress = false;
			return;
		}

		try {
			this.hasError = false;

			if (GameSettings.enableCloudSave) {
				GLLib.log("HTTP:[" + tag + "]: run:connecting to [" + url + "]", "HTTP",Log.DEBUG);
			}

	
			if (!cancelled) {

				String protocol = GLLib.getUrlProtocol(url);
				String host = GLLib.getUrlHost(url);
				String pport = GLLib.getUrlPort(url);
				String path = GLLib.getUrlPath(url);

				if (pport == null) {
					if ("https".equals(protocol)) {
						pport = "443";
					} else {
						pport = "80";
					}
				}


				URL targetUrl = new URL(protocol, host, Integer.parseInt(pport), path);

				
				if(proxyHost != null){
					InetSocketAddress sa = new InetSocketAddress(proxyHost, proxyPort);
					connection = (HttpURLConnection) targetUrl.openConnection(new Proxy(Proxy.Type.HTTP, sa));
				}
				else
					connection = (HttpURLConnection) targetUrl.openConnection();

				// Only POST writes a body. Method values other than 0, 1 and 2 keep
				// HttpURLConnection's default of GET.
				if (method == 1) {
					connection.setDoOutput(true);
				} else {
					connection.setDoOutput(false);
				}

				if (method == 2) {
					connection.setRequestMethod("DELETE");
				}
				if (method == 1) {
					connection.setRequestMethod("POST");
				} else if (method == 0) {
					connection.setRequestMethod("GET");
				}
				
				if (userAgent != null) {
					connection.setRequestProperty("User-Agent", userAgent);
				}
				
				// Applied and then cleared, so these headers affect only this request.
				if(requestHeaders != null && requestHeaders.size() > 0){
					for(String key: requestHeaders.keySet()){
						String value = requestHeaders.get(key);
						connection.setRequestProperty(key, value);
						GLLib.log("HTTP:[" + tag + "]: Set header field " + key + ":" + value, "HTTP",Log.DEBUG);
					}
					clearRequestHeaders();
				}

				if (method == 1) {
					
					connection.setRequestProperty("Content-Type",  contentType);
									
					String queryStr = query;
					if (prefixBody) {
						queryStr = "b=" + query;
					}
					// getBytes uses the platform default charset, and Content-Length is the byte
					// count: "b=" plus "a=1" is 5 bytes.
					byte[] body = queryStr.getBytes();
					connection.setRequestProperty("Content-Length", String.valueOf(body.length));


					outputStream = connection.getOutputStream();
					outputStream.write(body);
					outputStream.flush();
				}

				if (GameSettings.enableCloudSave) {
					GLLib.log("HTTP:[" + tag + "]: run: receive", "HTTP",Log.DEBUG);
				}

				// Blocks until the status line arrives.
				responseCode = connection.getResponseCode();
				responseMessage = connection.getResponseMessage();
				date = connection.getDate();
				// The redirect starts a new open on a new thread with the Location header and the
				// same query and method.
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					inProgress = false;
					redirected = true;
					String newLocation = connection.getHeaderField("Location");
					openAsync(newLocation, query, method);
					return;
				}
								
				if (responseHeaderNames != null && responseHeaderNames.size() > 0){
					for(int idx = 0; idx < responseHeaderNames.size(); idx++){
						
						String name = responseHeaderNames.get(idx);
						String value = connection.getHeaderField(name);
						
						if (value != null) {
							if (GameSettings.enableCloudSave) {
								GLLib.log("HTTP:[" + tag + "]: Get header field " + name + ":" + value, "HTTP",Log.DEBUG);
							}
							responseHeaders.put(name, value);
						}
					}
					
					clearResponseHeaderNames();
				}

				// Any status other than 200 or 202 counts as a failure (302 was handled above).
				if ((responseCode != HttpURLConnection.HTTP_OK) && (responseCode != HttpURLConnection.HTTP_ACCEPTED)) {
					if (GameSettings.enableCloudSave) {
						GLLib.log("HTTP:[" + tag + "]:  Error: response code: " + responseCode, "HTTP",Log.DEBUG);
						GLLib.log("HTTP:[" + tag + "]:  Error: message: " + responseMessage, "HTTP",Log.DEBUG);
					}
					failed = true;
					cancel();
					hasError = true;
					inProgress = false;
					return;
				}

				// A cancel between the status and the body ends the run without setting response.
				if (cancelled) {
					inProgress = false;
					return;
				}

				synchronized (connection) {
					inputStream = connection.getInputStream();
				}

				Thread.yield();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				int bytesRead = 0;
				int totalBytes = 0;
				// With a positive Content-Length, data is allocated up front and filled in place;
				// otherwise the bytes collect in baos.
				if (binaryMode) {
					dataLength = connection.getContentLength();
					bytesReceived = 0;
					if (dataLength > 0) {
						data = new byte[dataLength];
					}
				}
				boolean breakFromLoop = false;

				while ((bytesRead != -1) && !breakFromLoop) {
					
					if (cancelled) {
						inProgress = false;
						return;
					} else if (GameSettings.enableFacebook && (GLLib.getTimeMillis() - startTime) > GameSettings.sessionTimeoutMs) {
						breakFromLoop = true;
						failed = true;
						cancel();
						return;
					} else {					
						bytesRead = inputStream.read(buffer, 0, BUFFER_SIZE);
						
						if (bytesRead == -1) {
							breakFromLoop = true;
						} else if (!binaryMode) {
							baos.write(buffer, 0, bytesRead);
							// Once the text read so far holds a newline, all of it is delivered,
							// including any part after that newline; chunk "a\nb" is delivered as
							// "a\nb".
							if (streamMode) {
								String resp = baos.toString("UTF-8");
								int idx = resp.indexOf('\n');
								if (idx != -1) {
									deliverResponse(baos, resp);
								}
							}
						} else {
							if (bytesRead > 0 && data == null) {
								baos.write(buffer, 0, bytesRead);
								totalBytes += bytesRead;
								bytesReceived = totalBytes;
							} else if (bytesRead > 0) {
								// Example: Content-Length 2500 fills data with chunks of 1024,
								// 1024 and 452 bytes; a chunk that would pass the end is dropped,
								// not copied in part.
								if ((totalBytes + bytesRead) <= data.length) {
									System.arraycopy(buffer, 0, data, totalBytes, bytesRead);
									totalBytes += bytesRead;
									bytesReceived = totalBytes;
								}else {
									if (GameSettings.enableCloudSave) {
										GLLib.log("HTTP:[" + tag + "]: run: file size [ " + data.length + " ] is smaller than the file received [ " + (totalBytes + bytesRead) + " ]", "HTTP",Log.DEBUG);
									}
								}
							}
						}
					}
				}

				if (GameSettings.enableCloudSave) {

					if (!binaryMode) {
						GLLib.log("HTTP:[" + tag + "]: run: received [" + baos.toString() + "]", "HTTP",Log.DEBUG);
						GLLib.log("HTTP:[" + tag + "]: run: total bytes read: [" + baos.size() + "]", "HTTP",Log.DEBUG);
					} else {
						GLLib.log("HTTP:[" + tag + "]: run: total bytes read: [" + totalBytes + "]", "HTTP",Log.DEBUG);
					}

				}
				// In stream mode this delivers whatever follows the last newline, possibly an
				// empty string.
				if (!binaryMode) {
					deliverResponse(baos, null);
				} else if (data == null) {
					data = baos.toByteArray();
				}
			} else {
				inProgress = false;
				return;
			}
		} catch (Exception ex) {
			if (GameSettings.enableCloudSave) {
				GLLib.log("HTTP:[" + tag + "]: run: exception : " + ex.toString(), "HTTP",Log.DEBUG);
				GLLib.logException(ex);

			}
			hasError = true;
			inProgress = false;
			setError(ex);
		} finally {
			if (GameSettings.enableCloudSave) {
				GLLib.log("HTTP:[" + tag + "]: run: finally", "HTTP",Log.DEBUG);
			}
			// A redirect skips this, so the connection the new attempt opens is not torn down.
			if (!redirected) {
				failed = true;
				cancel();
				inProgress = false;
			}
			redirected = false;
		}
	}

	@Override
	public String toString() {
		return this.tag + ": " + url;
	}
}
