/*
 * Base type for online game messages: it holds the numeric type code and sender id, writes both to
 * JSON and maps type codes back to concrete classes through createByType. createByType returns an
 * empty instance that fromJson then fills. Subclasses extend toJson, fromJson and process, calling
 * the super versions for the shared fields, and may override isReady and isOnlineRequired. Two
 * static counters, sendId and expectedId, are shared by all messages: one numbers outgoing
 * messages and the other is checked against the ids of incoming ones.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetMessage {
	/**
	 * Wire type codes. createByType switches on these values, and a code with no case yields null.
	 */
	public static final int BALL_GROUP_ASSIGN = 16;

	public static final int BALL_STATE_CHECK = 7;

	public static final int BETTING_ENDED = 204;

	public static final int BET_AMOUNT = 12;

	public static final int CHECK_STATE_BALLS = 15;

	public static final int END_RECONNECTION = 101;

	public static final int FORCE_BAR = 19;

	public static final int FORCE_BAR_SHOOT = 5;

	public static final int INPUT = 3;

	public static final int JUMP_STATE = 6;

	public static final int POCKET = 17;

	public static final int REQUEST_GAME_STATE = 100;

	public static final int RESET_TABLE = 11;

	public static final int ADJUST_BET = 202;

	public static final int ACK = 13;

    public static final int CLIENT_STATS = 22;

	public static final int DROP = 9;

	public static final int MATCH_RESULT = 2;

	public static final int PLACE_BET = 201;

	public static final int ROTATION = 4;

	public static final int SHOT = 18;

	public static final int START_GAME = 1;

	public static final int SERVER_NOTIFY = 200;

	public static final int TICK_SYNC = 21;

	public static final int TIME_ORIGIN_REQUEST = 8;

	public static final int TIME_ORIGIN_SET = 14;

	public static final int TOGGLE_ACTION = 10;

    public static final int SMALL_DIFF = 23;

    public static final int THREAD_END = 24;

    public static final int RESET_GAME = 20;



    protected int type;

    /**
     * Static, so every message type shares one outgoing sequence and one expected incoming id.
     */
    private static int sendId = 0, expectedId = 0;

    protected String sender;

    /**
     * Fills the sender from OnlineManager's current online id, so OnlineManager.getInstance() must
     * be usable whenever a message is built, including the empty ones made by createByType.
     */
    public NetMessage(int type) {
        this(type, OnlineManager.getInstance().getOnlineId());
    }

    public NetMessage(int type, String sender) {
        this.type = type;
        this.sender = sender;
    }

    /**
     * Compares only the id; type is used just for the log line. Example: with expectedId 5 and
     * msgId 4, a mismatch is logged and false is returned.
     */
    public static boolean isExpectedMessage(int msgId, int type) {
        boolean b =  expectedId == msgId;
        if(!b){
            MiscUtils.logTagged("MULTIPLAYER-IDS", "Not the message I was expecting: " + msgId + ". Expecting: " + expectedId + ". Type: " + type);
        }
        return b;
    }

    public static void setExpectedId(int id) {
        MiscUtils.logTagged("MULTIPLAYER-IDS", "New expected message: " + id);
        expectedId = id;
    }

    public static void setSendId(int id) {
        MiscUtils.logTagged("MULTIPLAYER-IDS", "New expected message: " + id);
        sendId = id;

    }

    /**
     * Returns the current value, then advances it: with sendId at 3, two calls return 3 and 4 and
     * leave it at 5.
     */
    public static int takeSendId(int type){
        int value = sendId;
        MiscUtils.logTagged("MULTIPLAYER-IDS", "Newly sent message: " + value + ", type " + type);
        sendId++;
        return value;
    }

    /**
     * Returns an empty instance whose fields come later from fromJson. An unknown type is logged
     * and null is returned, so callers must check for null.
     */
    public static NetMessage createByType(int type) {
		NetMessage msg = null;
		switch (type) {
		case START_GAME: {
			msg = StartGameMessage.create();
			break;
		}
		case MATCH_RESULT: {
			msg = MatchResultMessage.create();
			break;
		}
		case INPUT: {
			msg = InputMessage.create();
			break;
		}
		case ROTATION: {
			msg = RotationMessage.create();
			break;
		}
		case FORCE_BAR_SHOOT: {
			msg = ForceMessage.create();
			break;
		}
		case JUMP_STATE: {
			msg = JumpStateMessage.create();
			break;
		}
		case BALL_STATE_CHECK: {
			msg = BallStateCheck.create();
			break;
		}
		case TIME_ORIGIN_REQUEST: {
			msg = TimeOriginRequestMessage.create();
			break;
		}
		case DROP: {
			msg = DropMessage.create();
			break;
		}
		case TOGGLE_ACTION: {
			msg = ToggleActionMessage.create();
			break;
		}
		case RESET_TABLE: {
			msg = ResetTableMessage.create();
			break;
		}
		case BET_AMOUNT: {
			msg = BetAmountMessage.create();
			break;
		}
		case ACK: {
			msg = AckMessage.create();
			break;
		}
		case TIME_ORIGIN_SET: {
			msg = TimeOriginSetMessage.create();
			break;
		}
		case CHECK_STATE_BALLS: {
			msg = CheckStateBallsMessage.create();
			break;
		}
		case BALL_GROUP_ASSIGN: {
			msg = BallGroupMessage.create();
			break;
		}
		case POCKET: {
			msg = PocketMessage.create();
			break;
		}
		case SHOT: {
			msg = ShotMessage.create();
			break;
		}
		case FORCE_BAR: {
			msg = ForceBarMessage.create();
			break;
		}
		case RESET_GAME:{
			msg = ResetGameMessage.create();
			break;
		}
        case TICK_SYNC:{
            msg = TickSyncMessage.create();
            break;
        }
        case CLIENT_STATS:{
            msg = ClientStatsMessage.create();
            break;
        }
        case SMALL_DIFF:{
            msg = SmallDiffMessage.create();
            break;
        }
        case THREAD_END:{
            msg = ThreadEndMessage.create();
            break;
        }
		case REQUEST_GAME_STATE: {
			msg = RequestGameStateMessage.create();
			break;
		}
		case END_RECONNECTION: {
			msg = EndReconnectionMessage.create();
			break;
		}
		case SERVER_NOTIFY: {
			msg = ServerNotifyMessage.create();
			break;
		}
		case PLACE_BET: {
			msg = PlaceBetMessage.create();
			break;
		}
		case ADJUST_BET: {
			msg = AdjustBetMessage.create();
			break;
		}
		case BETTING_ENDED: {
			msg = BettingEndedMessage.create();
			break;
		}
		default: {
			MiscUtils.logEvent(false, "Message type not recognized = " + type);
			break;
		}
		}
		return msg;
	}

	public int getType() {
		return type;
	}

	/**
	 * Delegates to toJson, so the text is the JSON form, including any fields added by a subclass.
	 */
	public String toString() {
		return toJson().toString();
	}

	public String getSender() {
		return sender;
	}

    /**
     * Handles the received message; does nothing by default.
     */
	public void process() {
	}

	/**
	 * The key embeds the full JSON text, so two messages with identical fields produce the same
	 * key.
	 */
	public String getPacketKey() {
		return "_0MSG1_" + this.toString();
	}

    /**
     * Whether the message can be handled now.
     */
	public boolean isReady() {
		return true;
	}

	/**
	 * By default a message needs a live connection only while TcpipManager reports a reconnection
	 * in progress. The bet, notify and reconnection messages replace this rule.
	 */
	public boolean isOnlineRequired() {
		return TcpipManager.isReconnecting();
	}

	/**
	 * A JSONException from put is printed and swallowed, and the object is returned as filled so
	 * far.
	 */
	public JSONObject toJson() {
		JSONObject jSON = new JSONObject();
		try {
			jSON.put("type", this.type);
			jSON.put("sender", this.sender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSON;
	}

	/**
	 * Switches on getType(), which reflects any type read by fromJson. Only the nine listed codes
	 * are critical; every other code, including END_RECONNECTION and RESET_GAME, gives false.
	 */
	public boolean isCritical() {
		boolean b = false;
		switch (getType()) {
		case START_GAME:
		case DROP:
		case BET_AMOUNT:
		case TIME_ORIGIN_SET:
		case SERVER_NOTIFY:
		case PLACE_BET:
		case ADJUST_BET:
		case BETTING_ENDED:
		case TIME_ORIGIN_REQUEST: {
			b = true;
			break;
		}
		}
		return b;
	}

	/**
	 * The type read from JSON overwrites the one set by the constructor. Each key has its own try
	 * block, so a missing type still lets sender be read.
	 */
	public void fromJson(JSONObject jSON) {
		try {
			this.type = jSON.getInt("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.sender = jSON.getString("sender");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
