// Stand-in for the game's online server (outside service, not rebuilt): a small loopback server for the client.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's online server (the federation services the client calls under one base
 * URL, plus the lobby/controller TCP socket). It is not the real service: it keeps accounts,
 * profiles, saves, messages and rooms in memory and answers from what it was sent and stores.
 * The remote config is the JSON file it is given (ETag = its hash); DLC files are the files of the
 * content folder it is given (manifest = their names, MD5 and sizes).
 *
 * Quick match waits until two players with the same filter asked, and MatchRelay relays the
 * match between the room's controller sockets.
 *
 * Start: java server.GameServer [httpPort [tcpPort [contentDir [configFile]]]] on 127.0.0.1.
 */
public class GameServer {

	/** One account: credentials (the first is the login one), password hash, standard profile, data. */
	protected static class Account {
		final String id;
		final String passwordHash;
		final List<String> credentials = new ArrayList<String>();
		JSONObject profile;
		final Map<String, JSONObject> saves = new LinkedHashMap<String, JSONObject>();
		final Map<String, JSONObject> data = new LinkedHashMap<String, JSONObject>();
		final JSONArray inbox = new JSONArray();
		final List<Account> connections = new ArrayList<Account>();
		int alerted;

		Account(String id, String passwordHash) {
			this.id = id;
			this.passwordHash = passwordHash;
		}

		String credential() {
			return credentials.get(0);
		}
	}

	/** A lobby room and the controller sockets of its members. */
	protected static class Room {
		final String id;
		final String name;
		final int maxPlayers;
		final String filter;
		final List<String> members = new ArrayList<String>();
		final List<Player> players = new ArrayList<Player>();
		final JSONArray info = new JSONArray();
		boolean launched;

		Room(String id, String name, int maxPlayers, String filter) {
			this.id = id;
			this.name = name;
			this.maxPlayers = maxPlayers;
			this.filter = filter;
		}
	}

	/** One controller socket. */
	protected static class Player {
		final Socket socket;
		final OutputStream out;
		String credential;
		Room room;

		Player(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		public synchronized void send(String text) throws IOException {
			out.write(text.getBytes("UTF-8"));
			out.flush();
		}
	}

	private final HttpServer http;
	private final ServerSocket controller;
	private final File contentDir;
	private final File configFile;

	protected final Map<String, Account> accounts = new HashMap<String, Account>(); // by credential
	protected final Map<String, String> passwords = new HashMap<String, String>(); // of a relinked credential: its own
	protected final Map<String, Account> sessions = new HashMap<String, Account>(); // by access token
	protected final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	protected final Map<String, byte[]> customerCare = new HashMap<String, byte[]>();
	protected final Map<String, JSONArray> records = new HashMap<String, JSONArray>();
	protected final Map<String, List<String>> channels = new HashMap<String, List<String>>();
	protected final JSONArray events = new JSONArray();
	protected final Map<String, Map<String, JSONObject>> leaderboards = new HashMap<String, Map<String, JSONObject>>();
	private int nextRoom = 1;
	/** "METHOD /path status" of every request answered, oldest first; main() also prints them. */
	public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<String>());
	private boolean verbose;

	public GameServer(int httpPort, int tcpPort, File contentDir, File configFile) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		this.contentDir = contentDir;
		this.configFile = configFile;
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		controller = new ServerSocket(tcpPort, 50, loopback);
	}

	/** The config file as JSON, {} when there is none. */
	private JSONObject config() throws IOException, org.json.JSONException {
		return configFile.exists() ? new JSONObject(new String(Files.readAllBytes(configFile.toPath()), "UTF-8")) : new JSONObject();
	}

	private static String now() {
		java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return iso.format(new java.util.Date());
	}

	/** Starts serving; the config's events are read here, so a test may rewrite the config before. */
	public void start() throws IOException {
		try {
			JSONArray seeded = config().optJSONArray("events");
			for (int i = 0; seeded != null && i < seeded.length(); i++) {
				events.put(new JSONObject(seeded.getJSONObject(i).toString()).put("participants", new JSONArray()));
			}
		} catch (org.json.JSONException e) {
			throw new IOException("bad config " + configFile, e);
		}
		http.start();
		Thread accept = new Thread(this::acceptLoop, "controller");
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() {
		http.stop(0);
		try {
			controller.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getTcpPort() {
		return controller.getLocalPort();
	}

	public String getBaseUrl() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getHttpPort() + "/";
	}

	/** Puts a customer-care save (what support would hand out under key). */
	public synchronized void putCustomerCareSave(String key, byte[] data) {
		customerCare.put(key, data);
	}

	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : httpPort + 1;
		File content = new File(args.length > 2 ? args[2] : "stubs/server/content");
		File config = new File(args.length > 3 ? args[3] : "stubs/server/config.json");
		GameServer server = new GameServer(httpPort, tcpPort, content, config);
		server.verbose = true;
		server.start();
		System.out.println("Stand-in game server on " + server.getBaseUrl() + ", controller socket on port " + server.getTcpPort());
	}

	// ---------------------------------------------------------------- HTTP

	/** A reply: status, body and extra headers. */
	protected static class Reply {
		int status;
		byte[] body;
		final Map<String, String> headers = new HashMap<String, String>();

		Reply(int status, String body) {
			this.status = status;
			this.body = body == null ? new byte[0] : utf8(body);
		}

		String bodyText() {
			return new String(body, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		String method = exchange.getRequestMethod();
		try {
			String path = exchange.getRequestURI().getRawPath().substring(1);
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(method)) {
				params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
			}
			String[] parts = path.split("/");
			for (int i = 0; i < parts.length; i++) {
				parts[i] = URLDecoder.decode(parts[i], "UTF-8");
			}
			Account account;
			synchronized (this) {
				account = sessions.get(exchange.getRequestHeaders().getFirst("Authorization"));
			}
			if (parts[0].equals("arion") && parts.length > 1 && parts[1].equals("listen")) {
				listen(exchange, params.get("topic"));
				return;
			}
			synchronized (this) {
				reply = route(method, parts, params, account, exchange.getRequestHeaders().getFirst("If-None-Match"));
			}
		} catch (Exception e) {
			reply = new Reply(500, String.valueOf(e));
		}
		String line = method + " " + exchange.getRequestURI().getRawPath() + " " + reply.status;
		log.add(line);
		if (verbose) {
			System.out.println(line);
		}
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		if (reply.status == 304) {
			exchange.sendResponseHeaders(304, -1);
		} else {
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				exchange.getResponseBody().write(reply.body);
			}
		}
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	static String hash(String algorithm, byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Reply json(Object value) {
		return new Reply(200, value.toString());
	}

	private static final Reply UNAUTHORIZED = new Reply(401, "not logged in");

	/** How long a kairos/alerts request is held open when the account has no alert. */
	public static final long ALERTS_HOLD_MS = 5000;

	/** Every request of every service; each case answers from the stored state. */
	protected Reply route(String method, String[] p, Map<String, String> q, Account me, String etag) throws Exception {
		String service = p[0];
		String what = p.length > 1 ? p[1] : "";
		switch (service) {
		case "dcm":
			JSONArray list = new JSONArray();
			list.put(new JSONObject().put("name", "local").put("preferred", true).put("status", "up")
					.put("country_code", java.util.Locale.getDefault().getCountry()));
			return json(list);
		case "janus":
			return janus(method, what, q, me);
		case "content":
			return content(p.length > 1 ? p[p.length - 1] : "");
		case "hestia":
			if (what.equals("config")) {
				if (!configFile.exists()) {
					return new Reply(404, "no config");
				}
				byte[] config = Files.readAllBytes(configFile.toPath());
				String tag = "\"" + hash("SHA-1", config) + "\"";
				Reply r = tag.equals(etag) ? new Reply(304, null) : new Reply(200, new String(config, "UTF-8"));
				r.headers.put("Etag", tag);
				return r;
			}
			break;
		case "update":
			if (what.equals("check")) {
				// The version check: config.json's "update" (none, optional, required; blocked answers 403)
				// and, for an update, the new version's link.
				String update = config().optString("update", "none");
				if (update.equals("blocked")) {
					return new Reply(403, "version blocked");
				}
				JSONObject check = new JSONObject().put("update", update);
				return json(update.equals("none") ? check : check.put("link", getBaseUrl() + "update.bin"));
			}
			break;
		case "iris": {
			JSONObject config = config();
			return json(config.optJSONObject("iris") != null ? config.getJSONObject("iris") : new JSONObject());
		}
		case "arion":
			if (what.equals("connect")) {
				String topic = q.containsKey("room") ? q.get("room") : q.get("channel");
				channels.putIfAbsent(topic, new ArrayList<String>());
				return json(new JSONObject().put("cmd_url", getBaseUrl() + "arion/cmd?topic=" + topic)
						.put("listen_url", getBaseUrl() + "arion/listen"));
			}
			if (what.equals("cmd")) {
				channels.computeIfAbsent(q.get("topic"), k -> new ArrayList<String>()).add(new JSONObject(q).toString());
				notifyAll();
				return new Reply(200, "ok");
			}
			break;
		case "anubis":
			return anubis(method, p, q, me);
		}
		if (me == null) {
			return UNAUTHORIZED;
		}
		switch (service) {
		case "osiris":
			if (what.equals("credentials")) {
				return json(new JSONObject().put("credentials", new JSONArray(me.credentials)));
			}
			if (what.equals("events") && p.length > 2 && p[2].equals("me")) {
				return participations(me);
			}
			if (what.equals("events")) {
				return events(method, p, q, me);
			}
			if (what.equals("awards")) {
				return award(q.get("points"), me);
			}
			if (what.equals("connections") && p.length > 2) {
				return connections(method, p[2], me);
			}
			break;
		case "olympus":
			if (what.equals("text") && "leaderboards".equals(q.get("game"))) {
				// the leaderboard id of each country (and "world"), from the config
				JSONObject boards = config().optJSONObject("leaderboards");
				return json((boards != null ? boards : new JSONObject()).put("time", System.currentTimeMillis()));
			}
			if (what.equals("leaderboards") && p.length > 2) {
				return leaderboard(method, p[2], p.length > 3 && p[3].equals("me"), q, me);
			}
			break;
		case "seshat":
			return seshat(method, p, q, me);
		case "hermes":
			if (what.equals("messages")) {
				return messages(method, p.length > 2 ? p[2] : "me", q, me);
			}
			break;
		case "kairos": {
			// A long poll: the answer waits until the account has an alert or ALERTS_HOLD_MS pass ([] then).
			long until = System.currentTimeMillis() + ALERTS_HOLD_MS;
			while (me.alerted >= me.inbox.length() && System.currentTimeMillis() < until) {
				wait(Math.max(1, until - System.currentTimeMillis()));
			}
			JSONArray alerts = new JSONArray();
			for (; me.alerted < me.inbox.length(); me.alerted++) {
				alerts.put(new JSONObject().put("type", "message").put("message", me.inbox.get(me.alerted)));
			}
			return json(alerts);
		}
		}
		return record(method, String.join("/", p), q, me);
	}

	/** Any other service: POST appends the request to the list of its path, GET lists it, DELETE empties it. */
	private Reply record(String method, String path, Map<String, String> q, Account me) throws Exception {
		String key = me.id + ":" + path;
		JSONArray list = records.computeIfAbsent(key, k -> new JSONArray());
		if ("GET".equals(method)) {
			return json(list);
		}
		if ("DELETE".equals(method)) {
			records.remove(key);
			return new Reply(200, "deleted");
		}
		JSONObject entry = new JSONObject(q).put("time", System.currentTimeMillis());
		list.put(entry);
		return json(entry);
	}

	private Reply janus(String method, String what, Map<String, String> q, Account me) throws Exception {
		switch (what) {
		case "authorize": {
			String credential = q.get("credential_type") + ":" + q.get("username");
			String pass = hash("SHA-256", utf8(String.valueOf(q.get("password"))));
			Account account = accounts.get(credential);
			if (account == null) {
				account = new Account(UUID.randomUUID().toString(), pass);
				account.credentials.add(credential);
				accounts.put(credential, account);
				// every new account gets the welcome gifts of the config
				JSONArray gifts = config().optJSONArray("gifts");
				for (int i = 0; gifts != null && i < gifts.length(); i++) {
					account.inbox.put(new JSONObject(gifts.getJSONObject(i).toString()).put("id", UUID.randomUUID().toString())
							.put("category", "gift").put("sender", "customer_care").put("created", now()));
				}
			} else if (!passwords.getOrDefault(credential, account.passwordHash).equals(pass)) {
				return new Reply(401, "wrong password");
			}
			String token = UUID.randomUUID().toString();
			sessions.put(token, account);
			return json(new JSONObject().put("access_token", token).put("credential", credential).put("account_id", account.id)
					.put("pandora", getBaseUrl()).put("content", getBaseUrl() + "content/").put("datacenter", "local"));
		}
		case "login": {
			Account account = accounts.get(q.get("credential"));
			if (account == null) {
				// the client reads 409 as "no account has this credential yet" (link it)
				return new Reply(409, "no such account");
			}
			if (!passwords.getOrDefault(q.get("credential"), account.passwordHash).equals(hash("SHA-256", utf8(String.valueOf(q.get("password")))))) {
				return new Reply(401, "wrong password");
			}
			return json(new JSONObject().put("credential", account.credential()).put("credentials", new JSONArray(account.credentials)));
		}
		case "link":
			if (me == null) {
				return UNAUTHORIZED;
			}
			Account other = accounts.get(q.get("credential"));
			if (other != null && other != me) {
				// "relink" moves the credential here, with its own password, when that password (method) proves it is the player's
				String pass = passwords.getOrDefault(q.get("credential"), other.passwordHash);
				if (!"relink".equals(q.get("username")) || !pass.equals(hash("SHA-256", utf8(String.valueOf(q.get("method")))))) {
					return new Reply(409, "credential belongs to another account");
				}
				passwords.put(q.get("credential"), pass);
				other.credentials.remove(q.get("credential"));
			}
			if (!me.credentials.contains(q.get("credential"))) {
				me.credentials.add(q.get("credential"));
				accounts.put(q.get("credential"), me);
			}
			return json(new JSONObject().put("credentials", new JSONArray(me.credentials)));
		case "logout":
			sessions.values().remove(me);
			return new Reply(200, "bye");
		case "me":
			if (me == null) {
				return UNAUTHORIZED;
			}
			return json(new JSONObject().put("account_id", me.id).put("credentials", new JSONArray(me.credentials)));
		}
		return new Reply(404, "unknown");
	}

	private Reply content(String name) throws Exception {
		File[] files = contentDir.listFiles();
		File file = new File(contentDir, name);
		if (file.isFile() && file.getParentFile().equals(contentDir)) {
			return new Reply(200, null) {
				{
					body = Files.readAllBytes(file.toPath());
				}
			};
		}
		// Any other name is the manifest: every file of the folder, with its MD5 and size.
		if (files == null) {
			return new Reply(404, "no content");
		}
		JSONArray list = new JSONArray();
		for (File f : files) {
			if (f.isFile()) {
				byte[] data = Files.readAllBytes(f.toPath());
				String entry = f.getName().indexOf('_') > 0 ? f.getName().substring(f.getName().indexOf('_') + 1) : f.getName();
				list.put(new JSONObject().put("name", entry).put("hash", hash("MD5", data)).put("size", data.length));
			}
		}
		return json(new JSONObject().put("files", list));
	}

	private Reply seshat(String method, String[] p, Map<String, String> q, Account me) throws Exception {
		String what = p[1];
		String name = p.length > 2 ? p[2] : null;
		switch (what) {
		case "profile": {
			Account owner = name == null || name.equals("me") ? me : accounts.get(name);
			if (owner == null) {
				return new Reply(404, "no such user");
			}
			if ("DELETE".equals(method)) {
				owner.profile = null;
				return new Reply(200, "deleted");
			}
			if ("GET".equals(method)) {
				if (owner.profile == null) {
					return new Reply(404, "no profile");
				}
				String field = q.get("field");
				return json(field == null ? owner.profile : new JSONObject().put(field, owner.profile.opt(field)));
			}
			if (owner != me) {
				return new Reply(403, "not yours");
			}
			Object data = new org.json.JSONTokener(q.get("data")).nextValue();
			if (me.profile == null || (q.get("field") == null && "set".equals(q.get("mode")))) {
				JSONObject old = me.profile;
				me.profile = new JSONObject();
				me.profile.put("created", old != null ? old.opt("created") : System.currentTimeMillis());
			}
			if (q.get("field") != null) {
				me.profile.put(q.get("field"), data);
			} else {
				JSONObject values = (JSONObject) data;
				for (Iterator<String> it = values.keys(); it.hasNext();) {
					String key = it.next();
					if (!key.startsWith("_")) {
						me.profile.put(key, values.get(key));
					}
				}
			}
			me.profile.put("credential", me.credential()).put("modified", System.currentTimeMillis());
			return json(me.profile);
		}
		case "profiles": {
			JSONArray list = new JSONArray();
			String[] fields = q.containsKey("fields") ? q.get("fields").split(",") : new String[0];
			for (String credential : q.getOrDefault("credentials", "").split(",")) {
				Account a = accounts.get(credential);
				if (a != null && a.profile != null) {
					JSONObject entry = new JSONObject().put("credential", credential);
					for (String f : fields) {
						entry.put(f, a.profile.opt(f));
					}
					list.put(entry);
				}
			}
			return json(list);
		}
		case "saves":
			if (name == null) {
				JSONArray list = new JSONArray();
				for (JSONObject save : me.saves.values()) {
					JSONObject entry = new JSONObject(save.toString());
					entry.remove("data");
					list.put(entry);
				}
				return json(list);
			}
			if (p.length > 3 && p[3].equals("move")) {
				JSONObject save = me.saves.remove(name);
				if (save == null) {
					return new Reply(404, "no such save");
				}
				me.saves.put(q.get("to"), save.put("name", q.get("to")));
				return new Reply(200, "moved");
			}
			if ("GET".equals(method)) {
				JSONObject save = me.saves.get(name);
				return save == null ? new Reply(404, "no such save") : new Reply(200, save.getString("data"));
			}
			if ("DELETE".equals(method)) {
				return me.saves.remove(name) == null ? new Reply(404, "no such save") : new Reply(200, "deleted");
			}
			byte[] blob = Base64.getDecoder().decode(q.get("data"));
			me.saves.put(name, new JSONObject().put("name", name).put("uri", "seshat/saves/" + name).put("size", blob.length)
					.put("author", me.credential()).put("description", q.get("description"))
					.put("timestamp", Long.parseLong(q.getOrDefault("timestamp", "" + System.currentTimeMillis())))
					.put("data", q.get("data")));
			return new Reply(200, "stored");
		case "cc": {
			byte[] saved = customerCare.get(name);
			return saved == null ? new Reply(404, "no such key") : new Reply(200, Base64.getEncoder().encodeToString(saved));
		}
		case "data":
			if ("GET".equals(method)) {
				JSONObject entry = me.data.get(name);
				return entry == null ? new Reply(404, "no data") : json(entry);
			}
			if ("DELETE".equals(method)) {
				me.data.remove(name);
				return new Reply(200, "deleted");
			}
			me.data.put(name, new JSONObject(q).put("time", System.currentTimeMillis()));
			return new Reply(200, "stored");
		case "account":
			if ("DELETE".equals(method)) {
				me.saves.clear();
				me.profile = null;
			}
			return new Reply(200, "ok");
		}
		return new Reply(404, "unknown");
	}

	private Reply messages(String method, String box, Map<String, String> q, Account me) throws Exception {
		if ("GET".equals(method)) {
			// "gifts": the messages of category gift, "inbox": the others, anything else: all.
			JSONArray list = new JSONArray();
			for (int i = 0; i < me.inbox.length(); i++) {
				JSONObject m = me.inbox.getJSONObject(i);
				boolean gift = "gift".equals(m.optString("category"));
				if (box.equals("gifts") ? gift : !box.equals("inbox") || !gift) {
					list.put(m);
				}
			}
			if ("true".equals(q.get("remove"))) {
				for (int i = me.inbox.length() - 1; i >= 0; i--) {
					for (int j = 0; j < list.length(); j++) {
						if (list.get(j) == me.inbox.get(i)) {
							me.inbox.remove(i);
							break;
						}
					}
				}
				me.alerted = Math.min(me.alerted, me.inbox.length());
			}
			return json(list);
		}
		if ("DELETE".equals(method)) {
			List<String> ids = java.util.Arrays.asList(q.getOrDefault("ids", "").split(","));
			for (int i = me.inbox.length() - 1; i >= 0; i--) {
				if (ids.contains(me.inbox.getJSONObject(i).getString("id"))) {
					me.inbox.remove(i);
					me.alerted = Math.min(me.alerted, me.inbox.length());
				}
			}
			return new Reply(200, "deleted");
		}
		Account to = box.equals("me") ? me : accounts.get(box);
		if (to == null) {
			return new Reply(404, "no such user");
		}
		JSONObject message = new JSONObject(q).put("id", UUID.randomUUID().toString()).put("sender", me.credential())
				.put("body", q.get("message")).put("created", now());
		to.inbox.put(message);
		notifyAll();
		return json(message);
	}

	/** Events: POST osiris/events creates one (operator), participants join and leave. */
	private Reply events(String method, String[] p, Map<String, String> q, Account me) throws Exception {
		JSONArray all = events;
		for (int i = 0; i < all.length(); i++) {
			if (now().compareTo(all.getJSONObject(i).optString("end_date")) >= 0) {
				all.getJSONObject(i).put("status", "ended");
			}
		}
		if (p.length == 2) {
			if ("POST".equals(method)) {
				JSONObject event = new JSONObject(q).put("id", q.containsKey("id") ? q.get("id") : "event-" + (all.length() + 1))
						.put("participants", new JSONArray());
				all.put(event);
				return json(event);
			}
			return json(all);
		}
		JSONObject event = null;
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(p[2])) {
				event = all.getJSONObject(i);
			}
		}
		if (event == null) {
			return new Reply(404, "no such event");
		}
		if (p.length > 3 && p[3].equals("participants")) {
			JSONArray in = event.getJSONArray("participants");
			int at = -1;
			for (int i = 0; i < in.length(); i++) {
				if (in.getJSONObject(i).getString("credential").equals(me.credential())) {
					at = i;
				}
			}
			if ("DELETE".equals(method)) {
				if (at < 0) {
					return new Reply(404, "not in event");
				}
				in.remove(at);
				return new Reply(200, "left");
			}
			if (at >= 0) {
				return new Reply(409, "already in event");
			}
			in.put(new JSONObject().put("credential", me.credential()).put("params", q.get("params")));
			return json(event);
		}
		return json(event);
	}

	/** The events this account takes part in. */
	/** The player's friends: GET (me) lists them, POST/DELETE (a credential) connects or disconnects both sides. */
	private Reply connections(String method, String credential, Account me) throws Exception {
		if (me == null) {
			return UNAUTHORIZED;
		}
		if ("GET".equals(method)) {
			JSONArray friends = new JSONArray();
			for (Account friend : me.connections) {
				friends.put(new JSONObject().put("credential", friend.credential()).put("credentials", new JSONArray(friend.credentials))
						.put("name", friend.profile != null ? friend.profile.optString("name", friend.credential()) : friend.credential())
						.put("online", sessions.containsValue(friend)));
			}
			return json(friends);
		}
		Account friend = accounts.get(credential);
		if (friend == null || friend == me) {
			return new Reply(404, "no such account");
		}
		me.connections.remove(friend);
		friend.connections.remove(me);
		if ("POST".equals(method)) {
			me.connections.add(friend);
			friend.connections.add(me);
		}
		return new Reply(200, "connections: " + me.connections.size());
	}

	private Reply participations(Account me) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			JSONArray in = event.getJSONArray("participants");
			for (int j = 0; j < in.length(); j++) {
				if (in.getJSONObject(j).getString("credential").equals(me.credential())) {
					list.put(new JSONObject().put("event_id", event.getString("id")).put("end_date", event.optString("end_date")));
				}
			}
		}
		return json(new JSONObject().put("participations", list));
	}

	/** This account's result in an ended event: its rank and score on the event's tournament board, and that rank's gifts (the award's key: the event id). */
	private Reply award(String eventId, Account me) throws Exception {
		JSONObject event = null;
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getString("id").equals(eventId)) {
				event = events.getJSONObject(i);
			}
		}
		if (event == null || now().compareTo(event.optString("end_date")) < 0) {
			return new Reply(404, "no award");
		}
		JSONObject tournament = event.optJSONObject("tournament");
		String board = tournament != null ? tournament.getJSONObject("leaderboard").getString("name") : eventId;
		JSONArray mine = new JSONObject(leaderboard("GET", board, true, new HashMap<String, String>(), me).bodyText()).getJSONArray("data");
		if (mine.length() == 0) {
			return new Reply(404, "no award");
		}
		int rank = mine.getJSONObject(0).getInt("rank");
		JSONObject award = new JSONObject().put("key", eventId).put("eventId", eventId).put("rank", rank).put("score", mine.getJSONObject(0).get("score"));
		JSONArray byRank = tournament != null ? tournament.optJSONArray("awards") : null;
		for (int i = 0; byRank != null && i < byRank.length(); i++) {
			JSONArray interval = byRank.getJSONObject(i).optJSONArray("rank_interval");
			if (interval != null && interval.getInt(0) <= rank && rank <= interval.getInt(1)) {
				award.put("gifts", byRank.getJSONObject(i).get("gifts"));
			}
		}
		return json(award);
	}

	/** Leaderboards: the best score per credential, ranked from 1 (highest). */
	private Reply leaderboard(String method, String name, boolean mine, Map<String, String> q, Account me) throws Exception {
		Map<String, JSONObject> board = leaderboards.computeIfAbsent(name, k -> new LinkedHashMap<String, JSONObject>());
		if ("POST".equals(method)) {
			double score = Double.parseDouble(q.get("score"));
			JSONObject old = board.get(me.credential());
			if (old == null || old.getDouble("score") < score) {
				String display = me.profile != null ? me.profile.optString("name", me.credential()) : me.credential();
				JSONObject entry = new JSONObject().put("credential", me.credential()).put("display_name", display)
						.put("score", score).put("params", q.get("params"));
				// the params ("_country,US,_stick,3,...") come back as the entry's fields, as the game reads them
				String[] params = q.getOrDefault("params", "").split(",");
				for (int i = 0; i + 1 < params.length; i += 2) {
					entry.put(params[i], params[i + 1]);
				}
				board.put(me.credential(), entry);
			}
			return new Reply(200, "stored");
		}
		List<JSONObject> ranked = new ArrayList<JSONObject>(board.values());
		ranked.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
		JSONArray data = new JSONArray();
		int myRank = 0;
		for (int i = 0; i < ranked.size(); i++) {
			ranked.get(i).put("rank", i + 1);
			if (ranked.get(i).getString("credential").equals(me.credential())) {
				myRank = i + 1;
			}
		}
		int around = Integer.parseInt(q.getOrDefault("around", "0"));
		for (JSONObject entry : ranked) {
			int rank = entry.getInt("rank");
			boolean own = entry.getString("credential").equals(me.credential());
			boolean friend = me.credentials.contains(entry.getString("credential"));
			for (Account connection : me.connections) {
				friend |= connection.credentials.contains(entry.getString("credential"));
			}
			if (mine ? own : ("true".equals(q.get("friends")) ? friend || own
					: around <= 0 || Math.abs(rank - myRank) <= around)) {
				data.put(entry);
			}
		}
		return json(new JSONObject().put("data", data));
	}

	// ---------------------------------------------------------------- lobby (Anubis) and controller

	private JSONObject describe(Room room) throws Exception {
		return new JSONObject().put("id", room.id).put("name", room.name).put("max_players", room.maxPlayers)
				.put("players", new JSONArray(room.members)).put("members", room.info).put("full", room.members.size() >= room.maxPlayers)
				.put("lobby_host", InetAddress.getLoopbackAddress().getHostAddress()).put("lobby_port", getHttpPort());
	}

	private Room newRoom(String name, int max, String filter) {
		Room room = new Room("room-" + nextRoom++, name, max, filter);
		rooms.put(room.id, room);
		return room;
	}

	private Reply anubis(String method, String[] p, Map<String, String> q, Account me) throws Exception {
		String what = p.length > 1 ? p[1] : "";
		switch (what) {
		case "nonce":
			return new Reply(200, UUID.randomUUID().toString().replace("-", ""));
		case "login":
		case "logout":
			return me == null ? UNAUTHORIZED : new Reply(200, me.credential());
		case "quickplay": {
			if (me == null) {
				return UNAUTHORIZED;
			}
			Room found = null;
			for (Room room : rooms.values()) {
				if (!room.launched && room.filter != null && room.filter.equals(q.get("filter")) && room.members.size() < room.maxPlayers
						&& !room.members.contains(me.credential())) {
					found = room;
					break;
				}
			}
			if (found == null) {
				found = newRoom(q.get("name"), 2, q.get("filter"));
			}
			found.members.add(me.credential());
			found.info.put((q.get("info") != null ? new JSONObject(q.get("info")) : new JSONObject()).put("credential", me.credential()));
			notifyAll();
			// The answer waits (up to 20 s) until the room is full.
			long end = System.currentTimeMillis() + 20000;
			while (found.members.size() < found.maxPlayers && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
			return json(describe(found));
		}
		case "rooms":
			break;
		default:
			return new Reply(404, "unknown");
		}
		if (p.length == 2) {
			if ("POST".equals(method)) {
				if (me == null) {
					return UNAUTHORIZED;
				}
				Room room = newRoom(q.get("name"), Integer.parseInt(q.getOrDefault("max_players", "2")), q.get("filters"));
				room.members.add(me.credential());
				return new Reply(200, room.id);
			}
			JSONArray list = new JSONArray();
			for (Room room : rooms.values()) {
				if (q.get("id") == null || q.get("id").equals(room.id)) {
					list.put(describe(room));
				}
			}
			return json(list);
		}
		Room room = rooms.get(p[2]);
		if (room == null) {
			return new Reply(404, "room with id " + p[2] + " not found");
		}
		String action = p.length > 3 ? p[3] : "";
		String who = q.getOrDefault("credential", me != null ? me.credential() : null);
		switch (action) {
		case "join":
			if (!room.members.contains(who)) {
				if (room.members.size() >= room.maxPlayers) {
					return new Reply(409, "room " + room.id + " is full");
				}
				room.members.add(who);
			}
			return json(describe(room));
		case "controller":
			room.launched = true;
			return new Reply(200, InetAddress.getLoopbackAddress().getHostAddress() + ":" + getTcpPort());
		case "leave":
			room.members.remove(who);
			if (room.members.isEmpty()) {
				rooms.remove(room.id);
			}
			return new Reply(200, "left");
		}
		return json(describe(room));
	}

	private void listen(HttpExchange exchange, String topic) throws IOException {
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		int sent = 0;
		try {
			while (true) {
				String line;
				synchronized (this) {
					List<String> lines = channels.computeIfAbsent(topic, k -> new ArrayList<String>());
					while (sent >= lines.size()) {
						wait(30000);
					}
					line = lines.get(sent++);
				}
				out.write(utf8(line + "\n"));
				out.flush();
			}
		} catch (Exception e) {
			exchange.close();
		}
	}

	private void acceptLoop() {
		while (!controller.isClosed()) {
			try {
				final Player player = new Player(controller.accept());
				Thread t = new Thread(() -> serve(player), "player");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Controller protocol: a challenge line, then login and join lines (each answered), then game data. */
	private void serve(Player player) {
		try {
			player.send("challenge " + UUID.randomUUID().toString().replace("-", "") + "\n");
			BufferedReader in = new BufferedReader(new InputStreamReader(player.socket.getInputStream(), "UTF-8"));
			while (player.room == null) {
				String line = in.readLine();
				if (line == null) {
					return;
				}
				JSONObject cmd = new JSONObject(line);
				synchronized (this) {
					if ("login".equals(cmd.optString("cmd"))) {
						player.credential = cmd.optString("credential");
						player.send(accounts.containsKey(player.credential) ? "ok\n" : "error unknown credential\n");
					} else if ("join".equals(cmd.optString("cmd"))) {
						Room room = rooms.get(cmd.optString("room"));
						// the lobby keeps a room's members by their account's first credential
						Account account = accounts.get(player.credential);
						if (room == null || account == null || !room.members.contains(account.credential())) {
							player.send("error room with id " + cmd.optString("room") + " not joined\n");
						} else {
							player.room = room;
							room.players.add(player);
							player.send("joined " + room.id + "\n");
						}
					}
				}
			}
			char[] buf = new char[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				onGameData(player, new String(buf, 0, n));
			}
		} catch (Exception e) {
			// the socket closed
		} finally {
			synchronized (this) {
				if (player.room != null) {
					player.room.players.remove(player);
					onLeave(player);
				}
			}
			try {
				player.socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** The match relay (MatchRelay) gets each joined player's game data and closed socket. */
	protected final MatchRelay relay = new MatchRelay(this);

	protected void onGameData(Player from, String data) throws IOException {
		relay.onGameData(from, data);
	}

	protected void onLeave(Player player) {
		relay.onLeave(player);
	}
}
