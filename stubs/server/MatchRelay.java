// Stand-in for the match controller's relay of the game's online server (outside service, not rebuilt).
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the match controller's relay (part of the stand-in game server, not the real
 * service). Game data arrives as "_0MSG1_"-framed JSON messages on the controller sockets of a
 * room's two players. Each complete message is sent on to the other player, with these
 * exceptions:
 * - TIME_ORIGIN_REQUEST (8) is also answered to its sender with TIME_ORIGIN_SET (14) carrying the
 *   same time_origin (the client's heartbeat pong);
 * - START_GAME (1) is held until both players sent theirs; then each player gets the other's
 *   START_GAME with a common match_seed, whose turn it is (turn 1/0), conn=2 and the rate;
 * - MATCH_RESULT (2) and RESET_TABLE (11) also go back to their sender: the client runs its own
 *   copy of these two (TcpipManager.shouldProcess) and so keeps its ordered ids in step;
 * - when a player's socket closes, the other gets DROP (9).
 */
public class MatchRelay {

	public static final String FRAME = "_0MSG1_";

	static final int START_GAME = 1;
	static final int TIME_ORIGIN_REQUEST = 8;
	static final int DROP = 9;
	static final int MATCH_RESULT = 2;
	static final int RESET_TABLE = 11;
	static final int TIME_ORIGIN_SET = 14;

	/** Text of a player's last incomplete message, kept for the next read. */
	private final Map<GameServer.Player, String> partial = new HashMap<GameServer.Player, String>();
	/** START_GAME messages waiting for the other player's, by room. */
	private final Map<GameServer.Room, Map<GameServer.Player, JSONObject>> starts = new HashMap<GameServer.Room, Map<GameServer.Player, JSONObject>>();
	private final Random random = new Random();
	private final GameServer server;

	public MatchRelay(GameServer server) {
		this.server = server;
	}

	/** Game data from a joined player. */
	public void onGameData(GameServer.Player from, String data) throws IOException {
		List<String> messages;
		synchronized (this) {
			String text = partial.containsKey(from) ? partial.remove(from) + data : data;
			// A frame mark cut by the read stays for the next read.
			int cut = text.length();
			for (int n = FRAME.length() - 1; n > 0; n--) {
				if (text.endsWith(FRAME.substring(0, n))) {
					cut = text.length() - n;
					break;
				}
			}
			String rest = text.substring(cut);
			messages = split(text.substring(0, cut));
			// The last piece stays for the next read until it parses as a whole message.
			if (!messages.isEmpty() && parse(messages.get(messages.size() - 1)) == null) {
				rest = messages.remove(messages.size() - 1) + rest;
			}
			if (rest.length() > 0) {
				partial.put(from, rest);
			}
		}
		for (String message : messages) {
			JSONObject json = parse(message);
			if (json == null) {
				continue;
			}
			try {
				relay(from, message, json);
			} catch (JSONException e) {
				// a message that cannot be rebuilt is dropped
			}
		}
	}

	private void relay(GameServer.Player from, String message, JSONObject json) throws IOException, JSONException {
		switch (json.optInt("type", -1)) {
		case TIME_ORIGIN_REQUEST:
			from.send(frame(new JSONObject().put("type", TIME_ORIGIN_SET).put("sender", "server")
					.put("time_origin", json.opt("time_origin"))));
			sendToOthers(from, message);
			break;
		case START_GAME:
			onStart(from, json);
			break;
		case MATCH_RESULT:
		case RESET_TABLE:
			from.send(FRAME + message);
			sendToOthers(from, message);
			break;
		default:
			sendToOthers(from, message);
			break;
		}
	}

	/** A joined player's socket closed: the others are told with a DROP. */
	public void onLeave(GameServer.Player player) {
		synchronized (this) {
			partial.remove(player);
			Map<GameServer.Player, JSONObject> waiting = starts.get(player.room);
			if (waiting != null) {
				waiting.remove(player);
			}
		}
		try {
			sendToOthers(player, new JSONObject().put("type", DROP).put("sender", player.credential).put("voluntary", 0)
					.put("hacked", 0).toString());
		} catch (IOException e) {
			// the other socket closed too
		} catch (JSONException e) {
			// not reached: the message is built here
		}
	}

	private void onStart(GameServer.Player from, JSONObject start) throws IOException, JSONException {
		List<GameServer.Player> players;
		Map<GameServer.Player, JSONObject> both;
		synchronized (this) {
			Map<GameServer.Player, JSONObject> waiting = starts.get(from.room);
			if (waiting == null) {
				waiting = new HashMap<GameServer.Player, JSONObject>();
				starts.put(from.room, waiting);
			}
			waiting.put(from, start);
			players = players(from.room);
			if (players.size() < 2 || !waiting.keySet().containsAll(players)) {
				return;
			}
			both = new HashMap<GameServer.Player, JSONObject>(waiting);
			starts.remove(from.room);
		}
		int seed = random.nextInt(300000);
		GameServer.Player first = players.get(random.nextInt(2));
		for (GameServer.Player to : players) {
			for (GameServer.Player other : players) {
				if (other != to) {
					JSONObject message = new JSONObject(both.get(other).toString());
					message.put("match_seed", seed).put("turn", to == first ? 1 : 0).put("conn", 2)
							.put("rate", both.get(other).optInt("rate", 8));
					to.send(frame(message));
				}
			}
		}
	}

	private void sendToOthers(GameServer.Player from, String message) throws IOException {
		for (GameServer.Player p : players(from.room)) {
			if (p != from) {
				p.send(FRAME + message);
			}
		}
	}

	private List<GameServer.Player> players(GameServer.Room room) {
		synchronized (server) {
			return new ArrayList<GameServer.Player>(room.players);
		}
	}

	static String frame(JSONObject message) {
		return FRAME + message.toString();
	}

	/** The non-empty pieces between frame marks. */
	static List<String> split(String text) {
		List<String> pieces = new ArrayList<String>();
		for (String piece : text.split(FRAME, -1)) {
			if (piece.length() > 0) {
				pieces.add(piece);
			}
		}
		return pieces;
	}

	static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}
}
