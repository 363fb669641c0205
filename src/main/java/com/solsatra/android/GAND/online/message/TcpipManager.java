/*
 * Runs the online match's network loop on its own thread and manages the dialogs and reconnect
 * flow around it. Each pass of run() joins the queued outgoing strings into one write to the
 * federation worker. It then reads incoming text, splits it on a separator and parses the JSON
 * into NetMessage objects. These are sorted into a pending list or into a string queue that
 * dispatchQueued processes. Timers in the same loop send time-origin requests, count ticks since
 * the last pong to show a connection dialog or reconnect, watch for a silent opponent and report
 * statistics. The listener classes in this package read and write its opponentDialog, waitDialog
 * and tickCount fields.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineConnectState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Connection;
import com.solsatra.online.RequestCallback;
import com.solsatra.parser.errors.JsonValidator;
import com.solsatra.social.OnlineUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpipManager extends Thread implements SessionStep {
    /**
     * Packet strings waiting to be sent. The field is static, so every instance and every caller
     * of queueOutgoingMessage share one queue, and run() drains it on each pass.
     */
    public static Vector outgoingMessages;
    /**
     * Parsed messages that were neither discarded nor ready when received; processIncoming
     * rechecks them on each pass and moves the ready ones to receivedQueue.
     */
    public static ArrayList<NetMessage> pendingMessages;
    /**
     * Set while reconnect() is in progress and cleared by onReconnectEnded.
     */
    public static boolean reconnecting;
    /**
     * Counts big differences reported through onDifference; once it passes 4, showDifferenceError
     * runs. It is never reset in this class.
     */
    private int bigDifferenceCount;
    /**
     * In this class it is only set to null, at the start of run(); the listeners deactivate each
     * new dialog while it is non-null.
     */
    protected GuiLayer waitDialog;
    /**
     * Turned on when run() starts. While it is true, isDiscardable drops every non-critical
     * message until clearMessageFilter turns it off.
     */
    private boolean filterMessages;
    /**
     * True while opponentDialog is the opponent-timeout popup rather than the connection dialog;
     * it decides whether onPongReceived or onLoadingDone may close the dialog.
     */
    boolean opponentTimedOut;
    private int playerCount;
    private boolean started;
    private long lastTickTime;
    private long lastOpponentTime;
    private long lastSendTime;
    private long lastStatsTime;
    /**
     * The one dialog shown for network trouble, or null if none is shown; run() checks for null so
     * that popups do not stack.
     */
    GuiLayer opponentDialog;
    public boolean connected;
    /**
     * Monitor that wakeUp notifies after clearing waiting.
     */
    private final Object sendLock;
    private boolean waiting;
    /**
     * Ends the while loop in run(); set by stopLoop.
     */
    private boolean stopRequested;
    private boolean resumable;
    private boolean paused;
    public int retryCount;
    /**
     * Guards receivedQueue, which the network thread fills and dispatchQueued drains.
     */
    private Object queueLock;
    /**
     * Tail of a read that did not parse as JSON; it is prepended to the next read.
     */
    private String partialMessage;
    private OnlineManager gameManager;
    private Connection socket;
    String roomId;
    /**
     * Number of baseDelay periods since the last pong; onPongReceived and ReconnectRetryListener
     * reset it to 0.
     */
    int tickCount;
    private NetStats stats;
    /**
     * Serialized messages ready to process; dispatchQueued rebuilds them into NetMessage objects.
     */
    private Queue<String> receivedQueue;
    /**
     * Up to the last five round-trip times, averaged into GameLifecycle.elapsedTime.
     */
    private ArrayList<Long> pingSamples;
    /**
     * When it is non-null, onReconnectEnded dismisses it.
     */
    static GuiLayer reconnectLayer;
    
    /**
     * Resets the pause state and sets both the NetMessage expected and send IDs to 0, so a new
     * connection numbers its messages from the start. Nothing runs until start() calls run().
     */
    public TcpipManager(final OnlineManager gameManager, final Connection socket, final String roomId) {
        this.connected = false;
        this.sendLock = new Object();
        this.waiting = true;
        this.stopRequested = false;
        this.resumable = false;
        this.paused = false;
        this.retryCount = 0;
        this.queueLock = new Object();
        this.partialMessage = null;
        this.gameManager = gameManager;
        this.socket = socket;
        this.roomId = roomId;
        this.tickCount = 0;
        GameStateManager.resetPause();
        NetMessage.setExpectedId(0);
        NetMessage.setSendId(0);
        this.stats = NetStats.getInstance();
        this.receivedQueue = new LinkedList<String>();
        this.pingSamples = new ArrayList<Long>();
    }
    /**
     * Same as the base constructor, but also sets resumable from flag.
     */
    public TcpipManager(final OnlineManager gameManager, final Connection socket, final String roomId , boolean flag) {
        this(gameManager, socket, roomId);
        this.resumable=flag;
    }
    /**
     * Returns an empty message of the kind named by the integer "type" key, or null when getInt
     * throws because the key is missing or not numeric. The fields are filled later by fromJson.
     */
    private NetMessage parseMessage(JSONObject sourceObject) {
        int type;
        try {
            type = sourceObject.getInt("type");
        }
        catch (Exception e) {
            MiscUtils.logEvent(false, "Key type not found in json = " + sourceObject.toString());
            return null;
        }
        return NetMessage.createByType(type);
    }
    /**
     * Each call counts one big difference, and a local one is also sent to the peer as a
     * TickSyncMessage. The fifth call (counter 5 > 4) and every later call run
     * showDifferenceError.
     */
    private void onDifference(final boolean b, final float cx, final float cy, final int actionID, final int elapsed) {
        ++this.bigDifferenceCount;
        MiscUtils.logTagged("ONLINE-HACKING", "Processing big difference. Local? " + b + ". Counter: " + this.bigDifferenceCount);
        if (b) {
            this.postLocalEvent(cx, cy, actionID, elapsed);
        }
        if (this.bigDifferenceCount > 4) {
            this.showDifferenceError();
        }
    }
    /**
     * Start-game, match-result and reset-table messages are kept even when the local player sent
     * them; any other message is kept only if its sender differs from the local online ID.
     */
    private boolean shouldProcess(final NetMessage netMessage) {
        return netMessage.getType() == NetMessage.START_GAME || netMessage.getType() == NetMessage.MATCH_RESULT || netMessage.getType() == NetMessage.RESET_TABLE || !netMessage.getSender().equals(this.gameManager.getOnlineId());
    }
    /**
     * Stores the message as text; dispatchQueued rebuilds it through createMessage, which drops
     * text that is not valid JSON.
     */
    private void queueMessage(final NetMessage netMessage) {
        synchronized (this.queueLock) {
            this.receivedQueue.add(netMessage.toString());
        }
    }
    /**
     * Returns null for invalid JSON, for a parse failure, or when createByType gives null for the
     * type; a missing type key is read as -1.
     */
    private NetMessage createMessage(final String s) {
        NetMessage byType =null;
        if (JsonValidator.isValidJson(s)) {
            JSONObject sourceObject = null;
            try {
                sourceObject = new JSONObject(s);
            }
            catch (JSONException e) {
                e.printStackTrace();
                return byType;
            }
            if ((byType = NetMessage.createByType(sourceObject.optInt("type", -1))) != null) {
                byType.fromJson(sourceObject);
            }
        }
        return byType;
    }
    /**
     * Splits the received text on the _0MSG1_ separator and keeps only the non-empty pieces, so a
     * leading or trailing separator adds no element.
     */
    private Vector splitMessages(final String s) {
        final Vector<String> split = OnlineUtils.split(s, "_0MSG1_");
        final Vector<String> vector = new Vector<String>();
        for (int i = 0; i < split.size(); ++i) {
            if (!OnlineUtils.isEmpty(split.elementAt(i))) {
                vector.addElement(split.elementAt(i));
            }
        }
        vector.trimToSize();
        return vector;
    }
    /**
     * Static entry for other classes; it does nothing when no manager is active. The arguments
     * become cx, cy, actionID and elapsed in onDifference.
     */
    public static void notifyLocalDifference(final float n, final float n2, final int n3, final int n4) {
        final TcpipManager tcpManager = OnlineManager.getInstance().getTcpManager();
        if (tcpManager != null) {
            tcpManager.onDifference(true, n, n2, n3, n4);
        }
    }
    /**
     * A message is dropped if it is flagged online-required, or, while filterMessages is on, if it
     * is not critical.
     */
    private boolean isDiscardable(final NetMessage netMessage) {
        return netMessage.isOnlineRequired() || (this.filterMessages && !netMessage.isCritical());
    }
    private void postLocalEvent(final float n, final float n2, final int n3, final int n4) {
        final TickSyncMessage tickSyncMessage = new TickSyncMessage(n2, n, n3, n4);
        OnlineManager.getInstance().sendMessage(tickSyncMessage);
    }
    /**
     * Ready messages go to the string queue for dispatchQueued, and the rest wait in
     * pendingMessages.
     */
    private boolean isDeferred(final NetMessage netMessage) {
        return netMessage.isReady();
    }
    /**
     * Zeroes the GameLifecycle timing values, which onPongReceived and onLoadingDone feed, once
     * the loop has finished.
     */
    private void resetNetworkCounters() {
        GameLifecycle.pauseStart = 0L;
        GameLifecycle.maxPauseDuration = 0L;
        GameLifecycle.elapsedTime = 0L;
        GameLifecycle.maxElapsedTime = 0L;
        GameLifecycle.maxResumeDuration = 0L;
        GameLifecycle.resumeDuration = 0L;
    }
    /**
     * Runs on the network thread on every loop pass. It first rechecks pendingMessages:
     * discardable ones are removed, ready ones move to receivedQueue and the rest stay. It then
     * reads new text from the socket, splits it and routes each parsed message the same way.
     */
    private void processIncoming() {
        if (TcpipManager.pendingMessages.size() > 0) {
            final Iterator<NetMessage> iterator = TcpipManager.pendingMessages.iterator();
            while (iterator.hasNext()) {
                final NetMessage item = iterator.next();
                if (this.isDiscardable(item)) {
                    iterator.remove();
                    MiscUtils.logTagged("ONLINE-MSGS", "Ignored message: " + item);
                }
                else {
                    if (!this.isDeferred(item)) {
                        continue;
                    }
                    this.queueMessage(item);
                    iterator.remove();
                }
            }
        }
        // Returns at once when nothing was read, which leaves any partial fragment for a later
        // pass.
        String c = OnlineManager.federationWorker.getProfileString(this.socket);
        if (c == null || c.length() < 1) {
            return;
        }
        // A fragment left by the previous read is completed by prefixing it; for example
        // '{"type":' followed by '3}' gives '{"type":3}'.
        if (this.partialMessage != null) {
            c = this.partialMessage + c;
            this.partialMessage = null;
        }
        if (OnlineUtils.isEmpty(c)) {
            return;
        }
        // The byte count is the character length of the joined text, including any carried
        // fragment.
        final NetStats instance = NetStats.getInstance();
        instance.addBytesReceived(c.length());
        final Vector splitMessages;
        if ((splitMessages = this.splitMessages(c)) == null) {
            return;
        }
        for (int i = 0; i < splitMessages.size(); ++i) {
            final String s;
            if ((s = (String) splitMessages.elementAt(i)) == null || s.length() < 1) {
                continue;
            }
            JSONObject sourceObject = null;
            try {
                sourceObject = new JSONObject(s);
            }
            catch (Exception ex) {}
            // If several pieces fail to parse, only the last one is kept, since each one
            // overwrites partialMessage.
            if (sourceObject == null) {
                // incomplete fragment, kept to be prefixed to the next read
                this.partialMessage = s;
                continue;
            }
            // A piece is counted as received only once it parses as JSON.
            NetStats.getInstance().incReceived();
            final NetMessage byType;
            if ((byType = this.parseMessage(sourceObject)) != null) {
                byType.fromJson(sourceObject);
                // The local player's own messages (except the three kinds in shouldProcess) and
                // discardable messages are logged and dropped.
                if (this.shouldProcess(byType) && !this.isDiscardable(byType)) {
                    if (this.isDeferred(byType)) {
                        this.queueMessage(byType);
                    }
                    else {
                        TcpipManager.pendingMessages.add(byType);
                    }
                }
                else {
                    MiscUtils.logTagged("ONLINE-MSGS", "Ignored message: " + byType);
                }
            }
            else {
                MiscUtils.logEvent(false, "TCPIPManager: Couldn't process this received message: receivedMessages[" + i + "]" + c);
            }
        }
    }
    /**
     * Dismisses reconnectLayer and lifts the pause if the layer is set; the reconnecting flag is
     * cleared even when no layer exists.
     */
    public static void onReconnectEnded() {
        MiscUtils.logTagged("ONLINE-CONN", "Reconnect ended");
        if (TcpipManager.reconnectLayer != null) {
            MiscUtils.postTask(TcpipManager.reconnectLayer);
            GameStateManager.setPauseLevel(false);
        }
        TcpipManager.reconnecting = false;
    }
    
    /**
     * Lets non-critical messages through again; run() turns the filter on when it starts.
     */
    public static void clearMessageFilter() {
        final TcpipManager tcpManager  = OnlineManager.getInstance().getTcpManager();
        if (tcpManager != null) {
            tcpManager.filterMessages = false;
        }
    }
    /**
     * Any opponent dialog is dismissed first. With retryCount at 0 or more, the manager gives up:
     * it leaves the room, plays a sound, tracks the lost connection and shows a connection-lost
     * dialog. Only a negative retryCount reaches the reconnect path below.
     */
    public static void reconnect() {
        final TcpipManager tcpManager = OnlineManager.getInstance().getTcpManager();
        if (tcpManager == null) {
            return;
        }
        if (tcpManager.opponentDialog != null) {
            MiscUtils.postTask(tcpManager.opponentDialog);
        }
        MiscUtils.logTagged("ONLINE-CONN", "RECONNECTING");
        if (tcpManager.retryCount >= 0) {
            OnlineManager.getInstance().leaveRoom("DROP_CONNECTION_LOST");
            // retryCount is set to 0, so a later call takes this same branch again.
            tcpManager.retryCount = 0;
            MiscUtils.logTagged("ONLINE-CONN", "Error reconnecting MENU");
            SoundManager.playSoundId(113);
            ConnectivityTracker.getInstance().trackConnectionLost();
            MiscUtils.runWithCallbacks(3, Strings.getString(4120), Strings.getString(4143), new LocalDisconnectHandler(), new SessionReadyListener(tcpManager));
            return;
        }
        // The reconnect path stops this loop first, then asks the federation worker for the room's
        // controller URL. RoomConnectCallback continues with that URL and reports to
        // ReconnectCallback.
        TcpipManager.reconnecting = true;
        tcpManager.stopLoop();
        MiscUtils.runWithCallback(7, "Reconnection", "Forcedly started to reconnect. Number " + tcpManager.retryCount, new ServerHandleListener());
        final RequestCallback reconnectCallback = new ReconnectCallback(tcpManager);
        try {
            MiscUtils.logTagged("ONLINE-CONN", "GetControllerUrl for room " + tcpManager.roomId);
            OnlineManager.federationWorker.getControllerUrl(null, tcpManager.roomId, new RoomConnectCallback(reconnectCallback, tcpManager, reconnectCallback));
            MiscUtils.logTagged("ONLINE-CONN", "Ended getControllerUrl for room " + tcpManager.roomId);
        }
        catch (Exception ex) {
            MiscUtils.logTagged("ONLINE-CONN", "Error anubis get controller Exception " + ex);
            // A failure thrown during the request is reported to the same callback as -77.
            reconnectCallback.error(-77);
        }
    }
    
    public static boolean isReconnecting() {
        return TcpipManager.reconnecting;
    }
    /**
     * Records a non-local difference: it counts toward the limit in onDifference, but no
     * TickSyncMessage is sent.
     */
    public static void triggerDifference() {
        final TcpipManager tcpManager = OnlineManager.getInstance().getTcpManager();
        if (tcpManager != null) {
            tcpManager.forceDifference();
        }
    }
    
    private void forceDifference() {
        this.onDifference(false, 0.0f, 0.0f, 0, 0);
    }
    /**
     * Sends a drop message with setHacked(true), drops the room and shows an error popup whose
     * handlers are ResumeListener and LoadingListener.
     */
    private void showDifferenceError() {
        final DropMessage dropMessage = new DropMessage(true);
        dropMessage.setHacked(true);
        OnlineManager.getInstance().sendMessage(dropMessage);
        OnlineManager.getInstance().dropRoom();
        MiscUtils.runWithCallbacks(3, Strings.getString(4120), Strings.getString(4345), new ResumeListener(this), new LoadingListener(this));
    }
    
    /**
     * run() passes this object as a dialog callback for both timeout popups. It dismisses the
     * given layer and queues the reconnect prompt, whose two choices are ReconnectCancelListener
     * and ReconnectRetryListener.
     */
    @Override
    public void execute(final GuiLayer guiLayer) {
        MiscUtils.postTask(guiLayer);
        MiscUtils.enqueueTask(4, "", Strings.getString(2054), new ReconnectCancelListener(this), new ReconnectRetryListener(this), null);
    }
    public void setPaused(final boolean paused) {
        this.paused = paused;
    }
    static {
        TcpipManager.outgoingMessages = new Vector();
        TcpipManager.pendingMessages = new ArrayList<NetMessage>();
        TcpipManager.reconnecting = false;
    }
    /**
     * Queues the message's packet key string; the next loop pass sends it, appended to any others.
     */
    public void queueOutgoingMessage(final NetMessage netMessage) {
        TcpipManager.outgoingMessages.addElement(netMessage.getPacketKey());
    }
    public void setPlayerCount(final int playerCount) {
        this.playerCount = playerCount;
    }
    /**
     * Empties receivedQueue while holding queueLock. Each process() call runs under the lock, so
     * the network thread cannot queue new messages until it finishes. Strings that no longer parse
     * are skipped.
     */
    public void dispatchQueued() {
        synchronized (this.queueLock) {
            while (this.receivedQueue.size() > 0) {
                final String s;
                if ((s = this.receivedQueue.poll()) != null) {
                    final NetMessage message;
                    if ((message = this.createMessage(s)) != null) {
                        message.process();
                    }
                }
            }
        }
    }
    public boolean isPaused() {
        return this.paused;
    }
    /**
     * Main loop, run about every 30 ms until stopLoop sets stopRequested. After the loop comes a
     * final flush, a leave-room request, a socket disconnect and a reset of the counters.
     */
    @Override
    public void run() {
        this.started = true;
        // Filtering starts on, so only critical messages pass until clearMessageFilter is called.
        this.filterMessages = true;
        // Anything queued before the loop started is discarded.
        TcpipManager.outgoingMessages.removeAllElements();
        this.lastTickTime = GLLib.currentTime();
        this.lastOpponentTime = GLLib.currentTime();
        this.lastStatsTime = this.lastTickTime;
        this.waitDialog = null;
        while (!this.stopRequested) {
            final long now = GLLib.currentTime();
            // A time-origin request goes out every qosDelay ms. The sent-miss counter counts these
            // requests, and onPongReceived counts the replies.
            if (now - this.lastSendTime > OnlineManager.qosDelay) {
                this.stats.incSentMiss();
                this.lastSendTime = now;
                this.queueOutgoingMessage(new TimeOriginRequestMessage(OnlineManager.getInstance().getOnlineId(), now));
            }
            String string = "";
            // All queued strings are joined without a separator and written in a single call.
            while (!TcpipManager.outgoingMessages.isEmpty()) {
                try {
                    final String s = (String) TcpipManager.outgoingMessages.firstElement();
                    string = string + s;
                    this.stats.addBytesSent(s.length());
                    this.stats.incSent();
                    // removeElement deletes the first equal string, which is the one just read.
                    TcpipManager.outgoingMessages.removeElement(s);
                    continue;
                }
                catch (NoSuchElementException ex) {
                    MiscUtils.logTagged("ONLINE-MSGS", "TCPIPManager: WARNING: Trying to access first element when Vector listOfMessagesToSend is empty. Probably indicates a sync problem");
                }
                break;
            }
            if (!OnlineUtils.isEmpty(string)) {
                OnlineManager.federationWorker.setStoredString(this.socket, string);
            }
            // Incoming text is read after sending, on the same thread.
            this.processIncoming();
            // The tick counter advances once per baseDelay ms. If online is disabled, the loop
            // calls reconnect() and this thread returns, skipping the cleanup after the loop.
            if (now - this.lastTickTime > OnlineManager.baseDelay) {
                if (!OnlineManager.isOnlineEnabled()) {
                    reconnect();
                    return;
                }
                ++this.tickCount;
                this.lastTickTime = now;
                // When tickCount reaches OnlineManager.retryCount, an open opponent-timeout popup
                // is closed first so that the connection dialog replaces it; the game is then
                // paused.
                if (this.tickCount == OnlineManager.retryCount) {
                    if (this.opponentTimedOut) {
                        if (this.opponentDialog != null) {
                            MiscUtils.postTask(this.opponentDialog);
                            GameStateManager.setPauseLevel(false);
                            this.opponentDialog = null;
                        }
                        this.opponentTimedOut = false;
                    }
                    // ConnectionListener stores the new dialog in opponentDialog, so the modal
                    // setup below applies only if opponentDialog has been set by then.
                    if (this.opponentDialog == null) {
                        AnalyticsTracker.trackMissionTimeout(111517, OnlineMatchState.getInstance().getElapsedTime());
                        MiscUtils.runWithCallbacks(7, Strings.getString(4114), Strings.getString(4115), this, new ConnectionListener(this));
                    }
                    GameStateManager.setPauseLevel(true);
                    final GuiLayer opponentDialog = this.opponentDialog;
                    if (opponentDialog != null) {
                        // Runs only if the field is non-null: the dialog is made modal and its
                        // confirm button is hidden.
                        opponentDialog.setModal(true);
                        ((ChoiceDialog)opponentDialog).setConfirmVisible(false);
                    }
                }
            }
            else if (this.tickCount == OnlineManager.retryLimit) {
                // This check runs only on passes where the baseDelay interval has not elapsed.
                // When tickCount equals retryLimit, the counter resets and a reconnect is
                // attempted.
                this.tickCount = 0;
                reconnect();
            }
            // The opponent is treated as timed out only when all of these hold: no loading signal
            // for maxWait ms, no dialog shown, game not paused, and the connect state not current.
            // The pause check uses the state-package GameStateManager, and the state test uses the
            // states2 one.
            if (now - this.lastOpponentTime > OnlineManager.maxWait && this.opponentDialog == null && !GameStateManager.isPaused() && !com.solsatra.android.GAND.states2.GameStateManager.getInstance().isSameState(OnlineConnectState.getInstance())) {
                this.opponentTimedOut = true;
                MiscUtils.logTagged("TCPIPManager", "Creating loading popup opponent times out...");
                MiscUtils.runWithCallbacks(7, Strings.getString(4364), Strings.getString(4365), this, new OpponentTimeoutListener(this));
                GameStateManager.setPauseLevel(true);
                final GuiLayer opponentDialog = this.opponentDialog;
                if (opponentDialog != null) {
                    opponentDialog.setModal(true);
                    ((ChoiceDialog)opponentDialog).setConfirmVisible(false);
                }
            }
            // Keeps the game paused while any network dialog is open, even if another part of the
            // program lifted the pause.
            if (this.opponentDialog != null && !GameStateManager.isPaused()) {
                GameStateManager.setPauseLevel(true);
            }
            final long n;
            // Every pollInterval ms, the stats are updated over the elapsed span n, logged and
            // queued for sending as a ClientStatsMessage.
            if ((n = now - this.lastStatsTime) > OnlineManager.pollInterval) {
                if (this.stats != null) {
                    this.stats.update(n);
                    MiscUtils.logTagged("ONLINE-STATS", "Starting STATS Report");
                    MiscUtils.logTagged("ONLINE-STATS", "Bytes received (bytes/sec): " + this.stats.getRecvBytesRate());
                    MiscUtils.logTagged("ONLINE-STATS", "Bytes sent (bytes/sec): " + this.stats.getSendBytesRate());
                    MiscUtils.logTagged("ONLINE-STATS", "Messages received (msgs/sec): " + this.stats.getReceivedRate());
                    MiscUtils.logTagged("ONLINE-STATS", "Messages sent (msgs/sec): " + this.stats.getSentRate());
                    MiscUtils.logTagged("ONLINE-STATS", "Useful received (%): " + this.stats.getReceivedLossPercent());
                    MiscUtils.logTagged("ONLINE-STATS", "Useful sent (%): " + this.stats.getSentLossPercent());
                    MiscUtils.logTagged("ONLINE-STATS", "PING (ms): " + this.stats.getAvgLatency());
                    MiscUtils.logTagged("ONLINE-STATS", "End of STATS Report");
                    this.queueOutgoingMessage(new ClientStatsMessage(this.stats));
                }
                this.lastStatsTime = now;
            }
            try {
                // The 30 ms sleep sets the loop rate; an interrupt is only logged and does not
                // stop the loop.
                Thread.sleep(30L);
            }
            catch (InterruptedException ex2) {
                ex2.printStackTrace();
            }
        }
        // Shutdown waits 500 ms, during which other threads may still queue messages. It then
        // flushes them in one write, waits 1 s and clears both static queues.
        try {
            Thread.sleep(500L);
            String string2 = "";
            while (TcpipManager.outgoingMessages != null && !TcpipManager.outgoingMessages.isEmpty()) {
                try {
                    final String s2 = (String) TcpipManager.outgoingMessages.firstElement();
                    string2 = string2 + s2;
                    this.stats.addBytesSent(s2.length());
                    this.stats.incSent();
                    TcpipManager.outgoingMessages.removeElement(s2);
                }
                catch (NoSuchElementException ex3) {
                    MiscUtils.logTagged("ONLINE-MSGS", "TCPIPManager: WARNING: Trying to access first element when Vector listOfMessagesToSend is empty. Probably indicates a sync problem");
                    break;
                }
            }
            TcpipManager.outgoingMessages.removeAllElements();
            if (!OnlineUtils.isEmpty(string2)) {
                OnlineManager.federationWorker.setStoredString(this.socket, string2);
            }
            Thread.sleep(1000L);
        }
        catch (InterruptedException ex4) {
            ex4.printStackTrace();
        }
        TcpipManager.outgoingMessages.removeAllElements();
        TcpipManager.pendingMessages.clear();
        // Leaves the room; on success, ControllerCallback closes the federation session.
        OnlineManager.federationWorker.leaveRoom(null, this.getRoomId(), OnlineManager.federationWorker.getAccountId(), new ControllerCallback(this));
        MiscUtils.logTagged("ONLINE-MSGS", "Ended TCPIP Manager");
        if (this.socket != null) {
            this.socket.disconnect();
        }
        this.resetNetworkCounters();
    }
    /**
     * Handles the reply to a time-origin request, where n is the timestamp echoed back. The round
     * trip is now - n: sent at 1000 and received at 1180 gives 180 ms. The method also resets
     * tickCount and closes a connection dialog, but not an opponent-timeout one.
     */
    public void onPongReceived(final long n) {
        final long now = GLLib.currentTime();
        GameLifecycle.pauseStart = now;
        this.stats.incReceivedMiss();
        this.stats.incReceived();
        this.lastTickTime = GLLib.currentTime();
        final long n2 = now - n;
        this.stats.recordLatency(n2);
        this.pingSamples.add(new Long(n2));
        // Keeps a window of five, so a sixth sample evicts the oldest; samples 100, 120, 140, 160
        // and 180 average to 140.
        if (this.pingSamples.size() > 5) {
            this.pingSamples.remove(0);
        }
        long n3 = 0L;
        for (int i = 0; i < this.pingSamples.size(); ++i) {
            n3 += this.pingSamples.get(i);
        }
        GameLifecycle.elapsedTime = n3 / this.pingSamples.size();
        this.tickCount = 0;
        if (this.opponentDialog != null && !this.opponentTimedOut) {
            MiscUtils.postTask(this.opponentDialog);
            GameStateManager.setPauseLevel(false);
            this.opponentDialog = null;
        }
    }
    public boolean isStarted() {
        return this.started;
    }
    
    /**
     * Shows that the opponent is active: it restarts the maxWait timer and closes an
     * opponent-timeout popup, but not a connection dialog.
     */
    public void onLoadingDone() {
        final long now = GLLib.currentTime();
        GameLifecycle.resumeStart = now;
        this.lastOpponentTime = now;
        this.stats.incReceived();
        if (this.opponentDialog != null && this.opponentTimedOut) {
            MiscUtils.postTask(this.opponentDialog);
            GameStateManager.setPauseLevel(false);
            this.opponentDialog = null;
        }
    }
    /**
     * Clears waiting and wakes one thread waiting on sendLock.
     */
    public void wakeUp() {
        synchronized (this.sendLock) {
            this.waiting = false;
            this.sendLock.notify();
        }
    }
    
    /**
     * The loop exits at its next check of stopRequested, after the current pass finishes.
     */
    public void stopLoop() {
        this.stopRequested = true;
        if (this.opponentDialog != null) {
            MiscUtils.postTask(this.opponentDialog);
        }
        this.dismissDialogs();
    }
    
    public String getRoomId() {
        return this.roomId;
    }
    public int getPlayerCount() {
        return this.playerCount;
    }
    /**
     * Dismisses both dialogs but leaves the fields set.
     */
    public void dismissDialogs() {
        if (this.opponentDialog != null) {
            MiscUtils.postTask(this.opponentDialog);
        }
        if (this.waitDialog != null) {
            MiscUtils.postTask(this.waitDialog);
        }
    }
	
}
