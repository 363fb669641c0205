/*
 * Opening message of an online match. The sender packs its level, selected stick and card,
 * soft-currency balance, seed, floor and client/device details. process() on the receiver leaves
 * any ended session and sets player count, quality of service, sync time and random seed. It picks
 * the table, fills in both players' names, levels, photo and stick, and caps the bet. It then
 * switches to the confirm state if needed, asks for the game state when the sender reports a match
 * already started, and labels the version. Missing JSON keys get fallbacks in fromJson().
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.social.OnlineUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StartGameMessage extends NetMessage {
    private int senderLevel;
    private int tableId;
    private int floorId;
    private long matchSeed;
    private int stick;
    private int maxBet;
    private String version;
    /**
     * Set only by fromJson from the turn key; the sending constructor leaves it false.
     */
    private boolean isMyTurn;
    /**
     * Also set only by fromJson; when true, process() sends a game-state request.
     */
    private boolean started;
    private int rate;
    private int conn;
    private String client;
    private int physics;
    private String deviceModel;
    private String deviceFW;
    private String deviceId;
    private String deviceVersion;

    public StartGameMessage() {
        super(START_GAME);
    }

    /**
     * Reads the current selections and balance when the message is built, so later changes do not
     * reach it. version is fixed at UNKNOWN, and each device lookup that returns null gets a
     * fallback.
     */
    public StartGameMessage(final String receiverId, final int senderLevel,
            final int ballId, final long seed, final int seed2,
            final int floorId) {
        super(START_GAME, receiverId);
        this.senderLevel = senderLevel;
        this.stick = InventoryManager.getSelectedStick().getId();
        this.matchSeed = seed;
        this.tableId = InventoryManager.getSelectedCard().getId();
        this.floorId = floorId;
        this.maxBet = EconomyManager.getInstance().getSoftCurrency();
        this.version = "UNKNOWN";
        this.rate = 8; // quality of service
        this.client = MiscUtils.getMidletVersion();
        this.conn = MiscUtils.getConnectivity();
        this.physics = PhysicsWorld.getVersion();
        this.deviceModel = OnlineUtils.getDeviceModel();
        if (deviceModel == null) {
            this.deviceModel = "UNKNOWN";
        }
        this.deviceFW = OnlineUtils.getFirmwareVersion();
        if (deviceFW == null) {
            this.deviceFW = "UNKNOWN";
        }
        this.deviceVersion = OnlineUtils.getDeviceVersion();
        if (deviceVersion == null) {
            this.deviceVersion = "0";
        }
        this.deviceId = OnlineManager.getInstance().getDeviceId();
        if (deviceId == null) {
            this.deviceId = "0";
        }
    }

    public static NetMessage create() {
        return new StartGameMessage();
    }
    
    @Override
    public void process() {
        final OnlineManager om = OnlineManager.getInstance();
        // Any ended session is left first, before the new match settings are applied.
        if (om.getEndedEvent() != null) {
            om.exitGameMode((OnlineEvent) null);
        }

        final TcpipManager tcpManager = om.getTcpManager();
        if (tcpManager != null) {
            // The sender's connectivity value, sent as conn, is used here as the player count.
            tcpManager.setPlayerCount(this.conn);
        }

        OnlineManager.setQualityOfService(this.rate);

        MiscUtils.logTagged("ONLINE-ROOMMSGS",
                "Processing StartGame message. Reconnect? " + this.started);

        // set the lastSyncTime & random seed
        OnlineManager.lastSyncTime = matchSeed + 1;
        // Seeds the game's random generator from the match seed; lastSyncTime is set one past that
        // seed.
        MathUtils.setSeed(matchSeed);

        OnlineManager.getInstance().setFriendListUpdated(this.isMyTurn);

        // set the table
        if (this.isMyTurn) {
            // On my turn the table is my own selected card; otherwise the sender's tableId is
            // used.
            OnlineMatchState.getInstance().setSavedMode(
                    InventoryManager.getSelectedCard().getId());
        } else {
            OnlineMatchState.getInstance().setSavedMode(tableId);
        }

        OnlineMatchState.getInstance().setGameMode(0);

        // General setting of online values
        Arena.getInstance().setUserId(
                OnlineManager.getInstance().getDisplayName());
        Arena.getInstance().setUserName(
                OnlineManager.getInstance().getOnlineId());

        // Get my level
        Arena.getInstance().setSlotIndexA(
                OnlineManager.getInstance().getLevel2());

        MiscUtils.logTagged("GAME-NAMES", "Processing StartGame message"
                );

        // Get other player info
        Arena.getInstance().setPhotoSource(getSender());
        // The sender's level goes into slot B, while this player's level from getLevel2() went
        // into slot A.
        Arena.getInstance().setSlotIndexB(senderLevel);
        // maxBet holds the sender's soft-currency balance at send time, so the bet cap follows the
        // other player's funds.
        BettingContext.getInstance().setMaxBet(this.maxBet);

        // switch to the confirm state if not already there
        final GameStateManager gsm = GameStateManager.getInstance();
        // Switching only when not already in the confirm state means a repeated StartGame does not
        // request the state again; the blocked and TCP flags are reset only on that switch.
        if (gsm.isSameState(ConfirmState.getInstance()) == false) {
            Arena.getInstance().isBlocked = false;
            OnlineManager.getInstance().setTcpFlag(false);
            gsm.requestSwitch(ConfirmState.getInstance());
        }

        if (this.started) {
            // send match state request on reconnect
            final RequestGameStateMessage msg = new RequestGameStateMessage(
                    OnlineManager.getInstance().getOnlineId());
            OnlineManager.getInstance().sendMessage(msg);
        }

        // Set stick id
        Arena.getInstance().setSlots(0,
                this.stick);

        // Handle version
        if (this.version == null) {
            this.version = "Old";
        }

        // Layer 11 is cast to AnimationTrack. Its label is v plus the version, and fromJson's
        // optString gives an empty string for a missing key, which shows as just v.
        final AnimationTrack at = (AnimationTrack) LayerManager
                .getLayer(11);
        at.setServerName("v" + this.version);
    }

    @Override
    public boolean isOnlineRequired() {
        return false;
    }


    @Override
    public JSONObject toJson() {
        // add network base
        JSONObject root = super.toJson();

        try {
            // add network specific
            root.put("sender_level", this.senderLevel);
            // Written as an int, so only the low 32 bits travel: a seed of 4294967297 arrives as
            // 1.
            root.put("match_seed", (int) this.matchSeed);
            root.put("table_id", this.tableId);
            root.put("floor_id", this.floorId);
            root.put("stick", this.stick);
            root.put("max_bet", this.maxBet);
            root.put("version", this.version);
            // Travels as 1 or 0; fromJson treats any non-zero value as true.
            root.put("turn", this.isMyTurn ? 1 : 0);
            root.put("started", this.started);
            root.put("rate", this.rate);
            root.put("conn", this.conn);
            root.put("client", this.client);
            root.put("physics", this.physics);
            root.put("device", this.deviceModel);
            root.put("deviceFW", this.deviceFW);
            root.put("deviceVersion", this.deviceVersion);
            root.put("deviceId", this.deviceId);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void fromJson(JSONObject json) {
        // fill in base class data
        super.fromJson(json);

        // fill child-class data
        try {
            // A missing sender_level keeps the earlier value, which is 0 for a message from
            // create().
            this.senderLevel = json.getInt("sender_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing match_seed falls back to the local lastSyncTime.
        this.matchSeed = json.optLong("match_seed", OnlineManager.lastSyncTime);

        try {
            this.tableId = json.getInt("table_id");
        } catch (Exception e) {
            // A missing table_id falls back to the card ShopManager reports as selected.
            this.tableId = ShopManager.findSelectedCard();
            e.printStackTrace();
        }

        try {
            this.floorId = json.getInt("floor_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        MiscUtils.logTagged("ONLINE-MSGS",
                "Received initial turn. Is it mine? "
                        + json.optInt("turn", -1));

        this.started = json.optBoolean("started", false);

        this.isMyTurn = (json.optInt("turn", 0) != 0) ? true : false;

        try {
            this.maxBet = json.getInt("max_bet");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.stick = json.optInt("stick", 0);

        this.version = json.optString("version");

        // Defaults to 8, the same value the sending constructor uses.
        this.rate = json.optInt("rate", 8);

        // conn and physics default to 0 and the strings below to empty when their keys are absent.
        this.conn = json.optInt("conn");

        this.client = json.optString("client");

        this.physics = json.optInt("physics");

        this.deviceModel = json.optString("device");

        this.deviceFW = json.optString("deviceFW");

        this.deviceVersion = json.optString("deviceVersion");

        this.deviceId = json.optString("deviceId");
    }
}
