package com.solsatra.gllib.federation;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.gllib.config.ConfigManager;
import com.solsatra.gllib.dlc.DlcDownloader;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.online.Online;
import com.solsatra.social.OnlineUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The federation client: session state, the service URLs (all under the server base URL of the
 * shipped setting "federation.url" in federation.properties, or the system property of that name),
 * one HttpTask per request, and the routing of each HttpResult by its tag.
 */
public class Downloader {

	public static String defaultTag = "federation";

	private static final String SETTINGS = "/federation.properties";
	private static Properties settings;
	private static Downloader instance;

	private static String username;
	private static String password;
	private static String credentialType;
	private static String deviceId;
	private static String credential;
	private static String accountId;
	private static String accessToken;
	private static String dataCenter;
	private static String pandoraUrl;
	private static String contentBaseUrl;
	private static String lobbyUrl;
	private static int state;

	private static final Hashtable requests = new Hashtable();
	private static HashMap<String, String> responseHeaders = new HashMap<String, String>();

	private static final int MAX_SLOTS = 8;
	private static final int[] slotTypes = new int[MAX_SLOTS];
	private static final int[] slotStates = new int[MAX_SLOTS];
	private static final Object[][] slotObjects = new Object[MAX_SLOTS][];

	public static Downloader getInstance() {
		if (instance == null) {
			instance = new Downloader();
		}
		return instance;
	}

	// ---------------------------------------------------------------- settings and session

	static String getSetting(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		if (settings == null) {
			settings = new Properties();
			try {
				InputStream in = Downloader.class.getResourceAsStream(SETTINGS);
				if (in != null) {
					settings.load(in);
					in.close();
				}
			} catch (Exception e) {
				GLLib.logException(e);
			}
		}
		return settings.getProperty(key);
	}

	/** The server base URL, always ending in '/'; null when no setting names a server. */
	static String getBaseUrl() {
		String url = getSetting("federation.url");
		if (url == null || url.length() == 0) {
			return null;
		}
		return url.endsWith("/") ? url : url + "/";
	}

	/** base + path for a service of the server; null when no server is set. */
	public static String getServiceUrl(String path) {
		String base = getBaseUrl();
		return base == null ? null : base + path;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static boolean isFederationEnabled() {
		return getBaseUrl() != null;
	}

	public static String getClientId() {
		return getSetting("federation.client_id");
	}

	public static String getPlatformId() {
		return getSetting("federation.platform_id");
	}

	public static String getCode() {
		return getSetting("federation.library_code");
	}

	public static String getFederationId() {
		return accountId;
	}

	public static String getAccountId() {
		return accountId;
	}

	public static String getCredential() {
		return credential;
	}

	public static String getCredentialType() {
		return credentialType;
	}

	public static void setCredentialType(String type) {
		credentialType = type;
	}

	public static void setUsername(String name) {
		username = name;
	}

	public static void setPassword(String pass) {
		password = pass;
	}

	public static void setDeviceId(String id, boolean override) {
		if (override || deviceId == null) {
			deviceId = id;
		}
	}

	public static String getDeviceId() {
		return deviceId != null ? deviceId : GLLib.getDeviceId();
	}

	public static String getDataCenter() {
		return dataCenter;
	}

	public static void setDataCenter(String name) {
		dataCenter = name;
	}

	public static String getPandoraUrl() {
		return pandoraUrl;
	}

	public static String getContentBaseUrl() {
		return contentBaseUrl;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** 0 before any connect, 1 while connecting, 2 once the server handed out a session. */
	public static int getState() {
		return state;
	}

	public static boolean isConnected() {
		return accessToken != null;
	}

	public static boolean isLoggedIn() {
		return accessToken != null;
	}

	public static boolean isInitialized() {
		return accessToken != null;
	}

	/** The anonymous account belongs to the device, so a second start finds the same saves. */
	public static String createAnonymousUsername() {
		return "a" + hash(String.valueOf(getDeviceId())).substring(0, 16);
	}

	public static String createAnonymousPassword(String name) {
		return hash(name + ":" + getDeviceId());
	}

	static String hash(String text) {
		ShaDigest sha = new ShaDigest(0);
		byte[] data = text.getBytes();
		sha.updateBytes(data, 0, data.length);
		byte[] out = new byte[sha.getDigestSize()];
		sha.writeDigest(out, 0);
		return sha.toHex(out);
	}

	public static void reset() {
		cancelAll();
		accessToken = null;
		credential = null;
		accountId = null;
		lobbyUrl = null;
		state = 0;
	}

	private static void cancelAll() {
		Object[] tasks = requests.values().toArray();
		requests.clear();
		for (int i = 0; i < tasks.length; i++) {
			silence((HttpTask) tasks[i]);
			((HttpTask) tasks[i]).cancel();
		}
	}

	/** A cancelled request reports nothing. */
	private static void silence(HttpTask task) {
		if (task.getListener() instanceof Reply) {
			((Reply) task.getListener()).done = true;
		}
	}

	public static void cancelRequest(String tag) {
		if (tag == null) {
			return;
		}
		HttpTask task = (HttpTask) requests.remove(tag);
		if (task != null) {
			silence(task);
			task.cancel();
		}
	}

	public static int getActiveConnectionCount() {
		return requests.size();
	}

	public static HashMap<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	public static String buildUrl(String host, int port) {
		return "http://" + host + ":" + port + "/";
	}

	// ---------------------------------------------------------------- transport

	/** Builds "k1=v1&k2=v2", leaving out pairs whose value is null. */
	static String query(String[] pairs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			} catch (Exception e) {
				GLLib.logException(e);
			}
		}
		return sb.toString();
	}

	/** Sends one request; its result goes to callback when given, else through dispatch. */
	static HttpTask send(int type, int method, String url, String tag, String[] headers, ResponseCallback callback, String... pairs) {
		if (tag == null) {
			tag = defaultTag;
		}
		HttpTask task = new HttpTask();
		task.setTag(tag);
		Reply reply = new Reply(task, type, tag, url, callback, null);
		if (url == null) {
			reply.finish(0, null, null, new java.net.ConnectException("No federation server is set"));
			return task;
		}
		task.setListener(reply);
		if (accessToken != null) {
			task.addRequestHeader("Authorization", accessToken);
		}
		for (int i = 0; headers != null && i + 1 < headers.length; i += 2) {
			if (headers[i + 1] != null) {
				task.addRequestHeader(headers[i], headers[i + 1]);
			}
		}
		task.addResponseHeaderName("Etag");
		requests.put(tag, task);
		task.openAsync(url, query(pairs), method);
		return task;
	}

	/** One request of the given type to a service path of the server, with form/query pairs. */
	public static HttpTask call(int type, int method, String path, String tag, String... pairs) {
		String base = getBaseUrl();
		return send(type, method, base == null ? null : base + path, tag, null, null, pairs);
	}

	/** Routes a finished request by its tag: hestia*, std*, dlc, then everything else (through the game's GameLifecycle when it runs). */
	public static void dispatch(HttpResult result) {
		String tag = result.getTag();
		if (tag != null && tag.startsWith("hestia")) {
			ConfigManager.getInstance().recordResult(result.getKind(), result.getBody(), tag, result.getCode(), result.getHttpMessage(), result.getException());
		} else if (tag != null && tag.startsWith("std")) {
			ProfileManager profile = ProfileManager.getInstance();
			if (profile != null) {
				profile.recordResult(result.getKind(), result.getBody(), tag, result.getCode(), result.getHttpMessage(), result.getException());
			}
		} else if (tag != null && tag.startsWith("dlc")) {
			DlcDownloader.onResponse(result.getKind(), result.getBody(), tag, result.getCode());
		} else if (GameLifecycle.getInstance() != null) {
			GameLifecycle.getInstance().onFederationResponse(result);
		} else {
			Online.onFederationResponse(result);
		}
	}

	/** Turns the HttpTask callbacks into one HttpResult per request (one per line when streaming). */
	static class Reply implements HttpListener {
		final HttpTask task;
		final int type;
		final String tag;
		final String url;
		final ResponseCallback callback;
		final String localPath;
		volatile boolean done;
		boolean stream;

		Reply(HttpTask task, int type, String tag, String url, ResponseCallback callback, String localPath) {
			this.task = task;
			this.type = type;
			this.tag = tag;
			this.url = url;
			this.callback = callback;
			this.localPath = localPath;
		}

		@Override
		public synchronized void onResponse(int code, String message, String body) {
			if (stream) {
				if (callback != null) {
					callback.onResponse(new HttpResult(type, body, null, tag, code, url, null));
				}
			} else if (!done) {
				done = true;
				finish(code, message, body, null);
			}
		}

		@Override
		public synchronized void onFailure() {
			if (done) {
				return;
			}
			done = true;
			int code = task.responseCode;
			if (localPath != null && task.error == null && (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_ACCEPTED)) {
				Exception error = null;
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(localPath);
					out.write(task.data != null ? task.data : new byte[0]);
					out.close();
					out = null;
				} catch (Exception e) {
					error = e;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
							GLLib.logException(e);
						}
					}
				}
				finish(code, task.responseMessage, localPathMessage, error);
			} else if (task.error == null && (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_ACCEPTED)) {
				// the answer was cut off before its body arrived
				finish(code, task.responseMessage, null, new java.net.SocketTimeoutException("Answer cut off"));
			} else {
				finish(code, task.responseMessage, null, task.error);
			}
		}

		String localPathMessage;

		void finish(int code, String message, String body, Exception error) {
			if (requests.get(tag) == task) {
				requests.remove(tag);
			}
			if (task.responseHeaders != null) {
				responseHeaders = new HashMap<String, String>(task.responseHeaders);
			}
			HttpResult result = new HttpResult(type, body, null, tag, error != null ? 0 : code, url, error);
			result.httpMessage = message;
			if (callback != null) {
				callback.onResponse(result);
			} else {
				dispatch(result);
			}
		}
	}

	// ---------------------------------------------------------------- generic services

	/** GET <service>/<path>; the result goes to callback. */
	public static void request(String service, String path, ResponseCallback callback) {
		String base = getBaseUrl();
		send(RequestType.GENERIC, 0, base == null ? null : base + service + "/" + path, defaultTag, null, callback);
	}

	/** A binary file from the content service into localPath (FILE), or with no path the text manifest (MANIFEST). */
	public static void download(String name, String localPath, String tag) {
		String base = getBaseUrl();
		String url = base == null ? null : base + "content/" + name;
		HttpTask task = new HttpTask();
		task.setTag(tag);
		Reply reply = new Reply(task, localPath == null ? RequestType.MANIFEST : RequestType.FILE, tag, url, null, localPath);
		reply.localPathMessage = name;
		if (url == null) {
			reply.finish(0, null, null, new java.net.ConnectException("No federation server is set"));
			return;
		}
		task.setBinaryMode(localPath != null);
		task.setListener(reply);
		requests.put(tag, task);
		task.openAsync(url, null, 0);
	}

	// ---------------------------------------------------------------- Janus: login and accounts

	/** Logs in with the stored credentials (the account is made on first use); answers CONNECT. */
	public static void connect() {
		state = 1;
		String base = getBaseUrl();
		send(RequestType.CONNECT, 1, base == null ? null : base + "janus/authorize", defaultTag, null, new ResponseCallback() {
			@Override
			public void onResponse(HttpResult result) {
				if (result.getException() == null && result.getCode() == HttpURLConnection.HTTP_OK) {
					try {
						JSONObject json = new JSONObject(result.getBody());
						accessToken = json.getString("access_token");
						credential = json.optString("credential", credentialType + ":" + username);
						accountId = json.optString("account_id", null);
						pandoraUrl = json.optString("pandora", null);
						contentBaseUrl = json.optString("content", null);
						if (json.has("datacenter") && dataCenter == null) {
							dataCenter = json.getString("datacenter");
						}
						state = 2;
					} catch (Exception e) {
						GLLib.logException(e);
						state = 0;
					}
				} else {
					state = 0;
				}
				dispatch(result);
			}
		}, "credential_type", credentialType, "username", username, "password", password,
				"device_id", getDeviceId(), "client_id", getClientId(), "datacenter", dataCenter);
	}

	public static void login(String type, String credentialString, String pass, String tag) {
		call(RequestType.LOGIN, 1, "janus/login", tag, "type", type, "credential", credentialString, "password", pass);
	}

	public static void linkAccount(String credentialString, String method, String user) {
		call(RequestType.LINK_ACCOUNT, 1, "janus/link", null, "credential", credentialString, "method", method, "username", user);
	}

	public static void resetSession() {
		call(RequestType.SESSION_RESET, 1, "janus/logout", null, "credential", credential);
		accessToken = null;
		state = 0;
	}

	// ---------------------------------------------------------------- Seshat: standard profile

	public static void requestGetProfile(String profileId, String field, String handshake, String tag) {
		call(RequestType.GET_PROFILE, 0, "seshat/profile/" + (profileId == null ? "me" : profileId), tag, "field", field, "handshake", handshake);
	}

	public static void requestSetProfile(String profileId, String field, String data, String handshake, String mode, String tag) {
		call(RequestType.SET_PROFILE, 1, "seshat/profile/" + (profileId == null ? "me" : profileId), tag,
				"field", field, "data", data, "handshake", handshake, "mode", mode);
	}

	public static void requestDeleteProfile(String tag) {
		call(RequestType.DELETE_PROFILE, 2, "seshat/profile/me", tag);
	}

	public static void queueOperation(Downloader owner, String field, String data, String handshake, String mode) {
		requestSetProfile("me", field, data, handshake, mode, defaultTag);
	}

	// ---------------------------------------------------------------- Hestia: remote config

	/** Sends lastETag as If-None-Match; the server answers 304 while the config is unchanged. */
	public static void requestConfig(String credentialString, String profile, String name, String date, String lastETag, String tag) {
		String base = getBaseUrl();
		send(RequestType.REFRESH_CONFIG, 0, base == null ? null : base + "hestia/config", tag,
				new String[] { "If-None-Match", lastETag }, null, "credential", credentialString, "profile", profile, "name", name, "date", date);
	}

	public static void setDeviceInfo(String location, String os, String id, String model, String carrier, String country, String language, String tag) {
		call(RequestType.SET_DEVICE_INFO, 1, "hestia/device", tag, "location", location, "os", os, "id", id, "model", model,
				"carrier", carrier, "country", country, "language", language);
	}

	// ---------------------------------------------------------------- Arion: rooms and channels

	public static void connectRoom(FederationClient client, String name, ResponseCallback callback) {
		String base = getBaseUrl();
		send(RequestType.ROOM, 1, base == null ? null : base + "arion/connect", defaultTag, null, callback, "room", name, "password", client.getPassword());
	}

	public static void connectChannel(FederationClient client, String name, ResponseCallback callback) {
		String base = getBaseUrl();
		send(RequestType.CHANNEL, 1, base == null ? null : base + "arion/connect", defaultTag, null, callback, "channel", name);
	}

	/** Long-polls the client's listen URL; each line received goes to callback. */
	public static void subscribe(FederationClient client, String topic, ResponseCallback callback) {
		int slot = 0;
		while (slot < MAX_SLOTS && slotObjects[slot] != null) {
			slot++;
		}
		if (slot == MAX_SLOTS) {
			slot = 0;
		}
		slotTypes[slot] = RequestType.ROOM;
		slotStates[slot] = 1;
		slotObjects[slot] = new Object[] { client, topic };
		HttpTask task = client.getRoomEvents();
		task.setTag("room" + slot);
		client.addRoomListener(new RoomResponseListener(getInstance(), callback, slot, topic));
		task.openAsync(client.getListenUrl(), query(new String[] { "topic", topic }), 0);
	}

	public static int getSlotType(int slot) {
		return slotTypes[slot];
	}

	public static Object[] getSlotObjects(int slot) {
		return slotObjects[slot];
	}

	public static void clearSlot(int slot) {
		slotObjects[slot] = null;
		slotTypes[slot] = 0;
	}

	public static void setSlotState(int slot, int value) {
		slotStates[slot] = value;
	}

	// ---------------------------------------------------------------- Anubis: lobby and controller

	/** Points the lobby requests at url (a room's lobby) and asks it for a nonce; answers CONNECT. */
	public static void connectLobby(String url, String tag) {
		lobbyUrl = url.endsWith("/") ? url : url + "/";
		send(RequestType.CONNECT, 0, lobbyUrl + "anubis/nonce", tag, null, null);
	}

	private static HttpTask lobby(int type, int method, String path, String tag, String... pairs) {
		String base = lobbyUrl != null ? lobbyUrl : getBaseUrl();
		return send(type, method, base == null ? null : base + path, tag, null, null, pairs);
	}

	public static void sendAliasRequest(String alias, String tag) {
		lobby(RequestType.ALIAS_REQUEST, 0, "anubis/nonce", tag, "alias", alias);
	}

	/** The room list, optionally filtered ("id=..."). */
	public static void sendDirectRequest(String filter, String tag) {
		lobby(RequestType.DIRECT_REQUEST, 0, "anubis/rooms" + (filter == null ? "" : "?" + filter), tag);
	}

	public static void requestStatusUpdate(String[] filters, String tag) {
		lobby(RequestType.STATUS_UPDATE, 1, "anubis/login", tag, "credential", credential, "filters", OnlineUtils.joinStrings(filters));
	}

	public static void sendMultiTargetRequest(String name, int maxPlayers, String[] filters, String[] options, String tag) {
		lobby(RequestType.MULTI_TARGET_REQUEST, 1, "anubis/rooms", tag, "name", name, "max_players", "" + maxPlayers,
				"filters", OnlineUtils.joinStrings(filters), "options", OnlineUtils.joinStrings(options), "owner", credential);
	}

	public static void sendPostRequest(String roomId, String user, String tag) {
		lobby(RequestType.POST_REQUEST, 1, "anubis/rooms/" + roomId + "/join", tag, "credential", user != null ? user : credential);
	}

	public static void requestController(String roomId, String tag) {
		lobby(RequestType.ROOM, 0, "anubis/rooms/" + roomId + "/controller", tag);
	}

	public static void leaveRoom(String roomId, String user, String tag) {
		lobby(RequestType.LEAVE_ROOM, 1, "anubis/rooms/" + roomId + "/leave", tag, "credential", user != null ? user : credential);
	}

	/** Ends the lobby session; later lobby requests go to the server base again. */
	public static void closeLobby(String tag) {
		lobby(RequestType.CLOSE_SESSION, 1, "anubis/logout", tag, "credential", credential);
		lobbyUrl = null;
	}

	/** A socket to the controller at "host:port" (or http://host:port/). */
	public static Connection getLocalProfile(String url) {
		String address = url;
		int scheme = address.indexOf("://");
		if (scheme >= 0) {
			address = address.substring(scheme + 3);
		}
		if (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		int colon = address.lastIndexOf(':');
		return new Connection(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
	}

	/** Connects the controller socket and reads its challenge line; answers UPDATE_PROFILE. */
	public static void updateProfile(final Connection connection, final String tag) {
		socketStep(connection, RequestType.UPDATE_PROFILE, tag, null);
	}

	/** Logs in on the controller socket; answers CALLBACK_REQUEST. */
	public static void sendCallbackRequest(Connection connection) {
		socketStep(connection, RequestType.CALLBACK_REQUEST, defaultTag, "{\"cmd\":\"login\",\"credential\":" + JSONObject.quote(credential) + "}\n");
	}

	/** Joins roomId on the controller socket; answers UPDATE_PROFILE_FIELD. */
	public static void updateProfileField(Connection connection, String roomId) {
		socketStep(connection, RequestType.UPDATE_PROFILE_FIELD, defaultTag, "{\"cmd\":\"join\",\"room\":" + JSONObject.quote(roomId) + "}\n");
	}

	private static void socketStep(final Connection connection, final int type, final String tag, final String line) {
		new Thread("controller") {
			@Override
			public void run() {
				Exception error = null;
				String reply = null;
				try {
					if (line == null) {
						connection.connect();
					} else {
						connection.send(line);
					}
					reply = connection.readLine(15000);
					if (reply == null) {
						error = new java.net.SocketTimeoutException("No reply from controller");
					} else if (reply.startsWith("error")) {
						error = new java.io.IOException(reply);
					}
				} catch (Exception e) {
					error = e;
				}
				HttpResult result = new HttpResult(type, reply, null, tag, error == null ? 200 : 0, null, error);
				dispatch(result);
			}
		}.start();
	}

	/** The game frames received on the controller socket since the last call. */
	public static String getProfileString(Connection connection) {
		return connection == null ? null : connection.receive();
	}

	/** Writes game frames to the controller socket. */
	public static void setStoredString(Connection connection, String frames) {
		try {
			connection.send(frames);
		} catch (Exception e) {
			GLLib.logException(e);
		}
	}

	// ---------------------------------------------------------------- Osiris, Hermes, Olympus, Kairos

	public static void sendTrackingData(String who) {
		call(RequestType.TRACKING, 0, "osiris/credentials/" + who, null);
	}

	public static void sendSocialMessage(String appId, String device, String logging, String socialTag, String root, String uTag, String tag) {
		call(RequestType.SOCIAL_MESSAGE, 1, "osiris/social", tag, "app_id", appId, "device_id", device, "logging", logging,
				"tag", socialTag, "root", root, "utag", uTag);
	}

	public static void postAchievement(String climbId, String points, String cash, String message, String minPayload, String sessionInfo, String tag) {
		call(RequestType.POST_ACHIEVEMENT, 1, "olympus/achievements", tag, "climb", climbId, "points", points, "cash", cash,
				"message", message, "min_payload", minPayload, "session", sessionInfo);
	}

	/** Quick match: the server pairs players with the same filter and answers with their room. */
	public static void sendTimedRequest(String name, String a, String filter, String info, String b, String timeout,
			String c, String d, String e, String f, String g, String h, String i, String j, String tag) {
		lobby(RequestType.TIMED_REQUEST, 1, "anubis/quickplay", tag, "name", name, "filter", filter, "info", info,
				"timeout", timeout, "credential", credential);
	}

	public static void sendTextRequest(String token, String gameName, String extra, String tag) {
		call(RequestType.TEXT_REQUEST, 1, "olympus/text", tag, "token", token, "game", gameName, "extra", extra);
	}

	public static String formatMessage(String from, String message) {
		return from + "|" + message;
	}

	public static String buildNotification(String type, String sound, String a, String b, String c, String d, String e, String[] pairs) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("sound", sound);
			for (int i = 0; pairs != null && i + 1 < pairs.length; i += 2) {
				json.put(pairs[i], pairs[i + 1]);
			}
		} catch (Exception ex) {
			GLLib.logException(ex);
		}
		return json.toString();
	}

	public static void sendMessageExtended(String to, String from, String message, String option, String version, String category, boolean hidden, String tag) {
		call(RequestType.SEND_MESSAGE, 1, "hermes/messages/" + to, tag, "from", from, "message", message, "option", option,
				"version", version, "category", category, "hidden", hidden ? "true" : null);
	}

	public static void sendMessage(String to, String from, String message, String option, String version, String category, String tag) {
		sendMessageExtended(to, from, message, option, version, category, false, tag);
	}

	public static void sendDeviceEvent(String user, String carrier, String lang, String device, String flags, String os, String product, String tag) {
		call(RequestType.DEVICE_EVENT, 1, "hermes/device", tag, "user", user, "carrier", carrier, "lang", lang, "device", device,
				"flags", flags, "os", os, "product", product);
	}

	public static void sendLongMessage(String user, String regId, String flags, String account, String addr, String city, String country,
			String challenge, String max, String[] data, String tag) {
		call(RequestType.LONG_MESSAGE, 1, "hermes/long", tag, "user", user, "reg_id", regId, "flags", flags, "account", account,
				"addr", addr, "city", city, "country", country, "challenge", challenge, "max", max, "data", OnlineUtils.joinStrings(data));
	}

	public static void sendFlaggedMessage(String user, String recipient, String product, boolean hidden, String option, String notes, String tag) {
		call(RequestType.FLAGGED_MESSAGE, 1, "hermes/messages/" + recipient, tag, "from", user, "product", product,
				"hidden", hidden ? "true" : null, "option", option, "message", notes);
	}

	public static void sendStatusMessage(String user, String origin, String coupon, String lang, String birthdate, boolean metas, String tag) {
		call(RequestType.STATUS_MESSAGE, 1, "hermes/status", tag, "user", user, "origin", origin, "coupon", coupon,
				"lang", lang, "birthdate", birthdate, "metas", metas ? "true" : null);
	}

	public static void sendList(String localization, String metas, String tag) {
		call(RequestType.LIST_REQUEST, 0, "hermes/messages/me", tag, "lang", localization, "metas", metas);
	}

	public static void registerEndpoint(String urlPart, String endpoint, String tag) {
		call(RequestType.REGISTER_ENDPOINT, 1, "hermes/endpoints", tag, "path", urlPart, "endpoint", endpoint);
	}

	public static void unregisterEndpoint(String urlPart, String tag) {
		call(RequestType.UNREGISTER_ENDPOINT, 2, "hermes/endpoints", tag, "path", urlPart);
	}

	/** Stores data under name in the player's data store, with its visibility. */
	public static void sendProfileRecord(String who, String name, String data, String visibility, String tag) {
		call(RequestType.PROFILE_RECORD, 1, "seshat/data/" + name, tag, "credential", who, "data", data, "visibility", visibility);
	}

	public static void sendPrivateRequest(String region, String nickname, String tag) {
		call(RequestType.PRIVATE_REQUEST, 0, "osiris/users", tag, "region", region, "nickname", nickname);
	}

	/** The standard profiles of the given credentials, only the given fields. */
	public static void sendRemoveRequest(String credentials, String fields, String tag) {
		call(RequestType.REMOVE_REQUEST, 0, "seshat/profiles", tag, "credentials", credentials, "fields", fields);
	}

	public static void deleteMessages(String box, String[] ids, String tag) {
		call(RequestType.DELETE_MESSAGE, 2, "hermes/messages/" + box, tag, "ids", OnlineUtils.joinStrings(ids));
	}

	public static void sendQuery(String name, String tag) {
		call(RequestType.QUERY_REQUEST, 0, "osiris/users", tag, "name", name);
	}

	public static void sendSetting(boolean normal, String tag) {
		call(RequestType.SETTING_REQUEST, 1, "hermes/settings", tag, "normal", "" + normal);
	}

	public static void sendUserRequest(String uTag, String who, String tag) {
		call(RequestType.USER_REQUEST, 0, "osiris/events/" + who, tag, "tag", uTag);
	}

	public static void sendBoolRequest(boolean value, String tag) {
		call(RequestType.BOOL_REQUEST, 1, "hermes/settings", tag, "password", "" + value);
	}

	public static void sendPrivateUserRequest(String nickname, String who, String tag) {
		call(RequestType.PRIVATE_USER_REQUEST, 0, "osiris/users/" + who, tag, "nickname", nickname);
	}

	public static void requestAwards(String points, String who, String tag) {
		call(RequestType.AWARDS_AFTER_EVENT, 0, "osiris/awards/" + who, tag, "points", points);
	}

	public static void sendBatchRequest(String context, String tag) {
		call(RequestType.BATCH_REQUEST, 2, "osiris/profile/" + context, tag);
	}

	public static void sendRecordRequest(String metric, String tag) {
		call(RequestType.RECORD_REQUEST, 1, "olympus/records", tag, "metric", metric);
	}

	public static void sendRemoveItem(String nickname, String tag) {
		call(RequestType.REMOVE_ITEM, 2, "osiris/connections/" + nickname, tag);
	}

	public static void sendReportRequest(String tag) {
		call(RequestType.REPORT_REQUEST, 0, "janus/me", tag);
	}

	public static void requestCustomerCareFile(String dir, String key) {
		call(RequestType.CUSTOMER_CARE_REQUEST, 0, "seshat/cc/" + key, null, "dir", dir);
	}

	public static void startKairosAlerts(String format, String tag) {
		call(RequestType.KAIROS_ALERTS, 0, "kairos/alerts", tag, "format", format);
	}

	public static void stopKairos() {
		Object[] tags = requests.keySet().toArray();
		for (int i = 0; i < tags.length; i++) {
			HttpTask task = (HttpTask) requests.get(tags[i]);
			if (task != null && task.getListener() instanceof Reply && ((Reply) task.getListener()).type == RequestType.KAIROS_ALERTS) {
				cancelRequest((String) tags[i]);
			}
		}
	}
}
