package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.automatch.AutoMatchCallback;
import com.solsatra.android.GAND.automatch.RoomJoinCallback;
import com.solsatra.android.GAND.events.Award;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.events.Score;
import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.online.message.NetMessage;
import com.solsatra.android.GAND.online.message.TcpipManager;
import com.solsatra.android.GAND.online2.FacebookLoginHandler;
import com.solsatra.android.GAND.online2.FederationInitCallback;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.n.d.share.FacebookShareImages;
import com.solsatra.android.GAND.n.d.share.ShareData;
import com.solsatra.android.GAND.states2.FacebookLinkState;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.ui.upgrade.listener.CloudLoadCallback;
import com.solsatra.android.GAND.states2.LeaderboardState2;
import com.solsatra.android.GAND.states2.LoadingState;
import com.solsatra.android.GAND.states2.OnlineConnectState;
import com.solsatra.android.GAND.states2.OnlineEventState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.timers.KairosAlertsTimer;
import com.solsatra.android.GAND.timers.PushNotificationTimer;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.federation.worker.FederationWorker;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.gllib.config.ConfigManager;
import com.solsatra.gllib.social.FriendProfile;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;
import com.solsatra.online.federation.friends.Friend;
import com.solsatra.online.federation.room.RoomConnection;
import com.solsatra.app.push.PushNotificationHandler;
import com.solsatra.social.OnlineUtils;
import com.solsatra.social.facebook.FacebookWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The online hub: identity, rooms and the in-match TCP session, challenges, events, friends,
 * inbox and leaderboards. The static part shared with the workers is in Online; the work of each
 * request is done by the callbacks and tasks beside this class.
 */
public class OnlineManager extends Online
{
    public static OnlineManager instance;

    // Connection checklist: 0 federation login, 1 standard profile, 2 events, 3 social profile,
    // 4 leaderboard ids.
    public static boolean[] connectionStates = new boolean[5];

    // Network timings, replaced by the Iris config (OnlineConfigHandler).
    public static int retryLimit = 10;
    public static int retryCount = 3;
    public static long baseDelay = 4000L;
    public static long qosDelay = 800L;
    public static long connectTimeout = 150L;
    public static long pollInterval = 30000L;
    public static long syncInterval = 300000L;
    public static long saveInterval = 600000L;
    public static long awardTtl = 900000L;
    public static long fullSyncInterval = 600000L;
    public static long connectRetryDelay = 5000L;
    public static long maxWait = 20000L;
    public static String defaultProfileJson;
    public static JSONObject irisConfig;
    public static boolean qosAllowed = true;
    public static boolean connectCheck;

    // Match state
    public static long automatchStart;
    public static long lastSyncTime;
    public static long lastQueryTime;
    public static boolean withFriend;
    private static int localLevel;

    // Flags
    public static boolean prepared;
    public static boolean ready;
    public static boolean featureFlagged;
    public static boolean autoConnect;
    public static boolean pendingBanClear;
    public static boolean banFlag;
    public static String banMessage = "";
    public static boolean cloudSaveDone;
    public static boolean cloudSaveOverwrite;
    public static boolean cloudSaveRequested;
    public static boolean loadingCloudSave;
    public static boolean useLocalizedNames;
    public static boolean facebookDataLoaded;
    public static boolean friendsLoaded;
    public static boolean hestiaReady;
    public static boolean standardProfileBusy;
    public static boolean pushBusy;
    public static boolean pendingRefresh;
    public static boolean profileEnabled = true;
    public static boolean shareEnabled;
    public static boolean shareRequested;
    public static boolean countryRequested;
    public static boolean s_detectedMultiDevice;
    private static boolean federationReady;
    private static boolean pushActive = true;
    private static boolean inviteMode;
    private static boolean cloudSaveBlocked;
    private static boolean multiplayerOpen;
    private static boolean facebookConnected;
    private static boolean pendingNotice;
    private static String storedCountry;

    // Friends
    public static ArrayList<Friend> osirisFriends = new ArrayList<Friend>();
    public static FriendProfile[] facebookFriends = new FriendProfile[0];
    public static FriendProfile[] invitableFriends = new FriendProfile[0];
    public static String[] poolKeys = { "level", "name" };
    public static long lastFriendsLoad;
    public static long lastFriendsQueryTime;
    public static Hashtable<String, Leaderboard> levelCache = new Hashtable<String, Leaderboard>();
    private static Hashtable<String, Integer> friendLevels = new Hashtable<String, Integer>();
    private static Vector<String> consultedEvents = new Vector<String>();
    private static Vector<Award> savedAwards = new Vector<Award>();

    // Worker aliases used by the callers
    public static FederationWorker accounts;
    public static FederationWorker online;
    public static FacebookWorker userSession;
    public static FacebookWorker session;
    public static FederationWorker socialApi;

    // Instance state
    public TcpipManager tcpManager;
    public MessengerManager messengerThread;
    public ChallengeInvitation activeEvent;
    public ChallengeInvitation endedEvent;
    public String customName;
    public boolean autoStart;
    public boolean busyFlag;
    public boolean refreshRequested;
    public boolean banDialogShown;
    /** 1 once the version check blocked this version (GameLifecycle.onFederationResponse). */
    public int federationStatus;
    public long startTime;
    public Object cachedEvents;
    public Object cachedAwards;
    public long cachedAwardsExpiry;
    public int requestRow;
    public int requestCol;
    private boolean tcpFlag;
    private boolean friendListUpdated;
    private boolean facebookLinked;
    private boolean keepCache;
    private int serviceLevel = 1;
    private long preEventsTime;
    private Vector<String> pendingIds = new Vector<String>();

    public static OnlineManager getInstance()
    {
        if (instance == null) {
            instance = new OnlineManager();
        }
        if (federationWorker == null) {
            federationWorker = new FederationWorker();
        }
        if (facebookWorker == null) {
            facebookWorker = new FacebookWorker(null, null);
        }
        // The aliases follow the current workers.
        accounts = federationWorker;
        online = federationWorker;
        userSession = facebookWorker;
        session = facebookWorker;
        socialApi = federationWorker;
        return instance;
    }

    private OnlineManager()
    {
        // Regaining connectivity runs the online connect checklist again.
        addConnectivityListener(new ConnectivityListener());
    }

    // ---------------------------------------------------------------- identity

    public String getOnlineId()
    {
        return federationWorker.buildCredentialString();
    }

    public String getPlayerId()
    {
        return federationWorker.getAccountId();
    }

    public String getDeviceId()
    {
        return GLLib.getDeviceId();
    }

    public String getFacebookId()
    {
        return facebookWorker.getUserId();
    }

    public String getRawName()
    {
        return customName != null ? customName : federationWorker.getUsername();
    }

    public String getPlayerName()
    {
        String name = getRawName();
        return name == null ? getOnlineId() : name;
    }

    public String getDisplayName()
    {
        return formatDisplayName(getPlayerName());
    }

    public String getNameFor(String credential)
    {
        if (isLocalUser(credential)) {
            return getPlayerName();
        }
        Friend friend = findOsirisFriend(credential);
        return friend != null ? friend.getName() : credential;
    }

    public int getLevel2()
    {
        PlayerProfile profile = ManagerHolder.getProfile();
        return profile == null ? 1 : profile.getLevel();
    }

    public boolean isLoggedIn()
    {
        return facebookWorker.isLoggedIn();
    }

    public static boolean isLocalUser(String credential)
    {
        return credential != null && federationWorker != null
                && (credential.equals(federationWorker.buildCredentialString()) || federationWorker.hasCredential(credential));
    }

    public static String stripPrefix(String credential)
    {
        int i = credential == null ? -1 : credential.indexOf(':');
        return i < 0 ? credential : credential.substring(i + 1);
    }

    public static String localizeName(String name)
    {
        return name == null ? "" : name;
    }

    public static String formatName(String name)
    {
        return name == null ? "" : name.trim();
    }

    public static String formatDisplayName(String name)
    {
        return useLocalizedNames ? localizeName(name) : formatName(name);
    }

    public static String getFriendName(FriendProfile profile)
    {
        return formatName(profile.getName());
    }

    public String extractName(Object data)
    {
        if (data instanceof JSONObject) {
            String name = ((JSONObject) data).optString("name", null);
            return (name == null || name.length() == 0) ? null : name;
        }
        return null;
    }

    public static int getLocalLevel()
    {
        return localLevel;
    }

    public static void setLocalLevel(int level)
    {
        localLevel = level;
    }

    public static String getStoredCountry()
    {
        return storedCountry;
    }

    public static void setStoredCountry(String country)
    {
        storedCountry = country;
    }

    // ---------------------------------------------------------------- connection state

    public static boolean isOnline()
    {
        return isOnlineEnabled();
    }

    public static boolean isFederationReady()
    {
        return federationReady;
    }

    public static void setFederationReady(boolean value)
    {
        federationReady = value;
    }

    public static boolean isServiceUp()
    {
        return isOnlineEnabled() && federationReady;
    }

    public static boolean allServicesConnected()
    {
        return firstDisconnectedService() < 0;
    }

    /** The index of the first service of the checklist that is not connected, or -1. */
    public static int firstDisconnectedService()
    {
        for (int i = 0; i < connectionStates.length; i++) {
            if (!connectionStates[i]) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isFeatureFlagged()
    {
        return featureFlagged;
    }

    /** The player is logged in with Facebook. */
    public static boolean isLoginPending()
    {
        return getInstance().isFacebookConnected2();
    }

    /** Returns the pending notice and clears it when asked to. */
    public static boolean consumePendingNotice(boolean consume)
    {
        boolean notice = pendingNotice;
        if (consume) {
            pendingNotice = false;
        }
        return notice;
    }

    public static boolean consumePendingNoticeNow()
    {
        return consumePendingNotice(true);
    }

    public static boolean checkOnlineAllowed()
    {
        return enabled && isOnlineEnabled();
    }

    public static boolean checkCarrierAllowed()
    {
        return checkOnlineAllowed();
    }

    public static boolean checkConnectedForPlay()
    {
        return allServicesConnected() && !featureFlagged;
    }

    public static boolean canShowFriends()
    {
        return isFacebookConnected();
    }

    public static boolean canShowProfile()
    {
        return federationReady;
    }

    public static boolean isPushActive()
    {
        return pushActive;
    }

    /** The local reminders' timer follows the setting: started when on, its notifications cancelled when off. */
    public static void setPushActive(boolean value)
    {
        pushActive = value;
        PushNotificationTimer.enabled = value;
        if (value) {
            PushNotificationTimer.runPushCheck();
        } else {
            PushNotificationTimer.cancelNotifications();
        }
    }

    public static boolean isInviteMode()
    {
        return inviteMode;
    }

    public static void setInviteMode(boolean value)
    {
        inviteMode = value;
    }

    public static boolean isCloudSaveBlocked()
    {
        return cloudSaveBlocked;
    }

    public static void setCloudSaveBlocked(boolean value)
    {
        cloudSaveBlocked = value;
    }

    public static boolean isMultiplayerOpen()
    {
        return multiplayerOpen;
    }

    public static void setMultiplayerOpen(boolean value)
    {
        multiplayerOpen = value;
    }

    public static void setFacebookConnected(boolean value)
    {
        // the alerts poll (KairosAlertsTimer) runs while a Facebook login holds: one that starts now starts it
        if (value && !facebookConnected) {
            MiscUtils.getTaskQueue().addTask(KairosAlertsTimer.newTimer(1000L));
        }
        facebookConnected = value;
    }

    public boolean isFacebookConnected2()
    {
        return facebookConnected && isFacebookConnected();
    }

    public boolean isFacebookLinked()
    {
        return facebookLinked;
    }

    public void setFacebookLinked(boolean value)
    {
        facebookLinked = value;
    }

    public boolean isKeepCache()
    {
        return keepCache;
    }

    public void setKeepCache(boolean value)
    {
        keepCache = value;
    }

    public int getServiceLevel()
    {
        return serviceLevel;
    }

    public void setServiceLevel(int level)
    {
        serviceLevel = level;
    }

    public long getPreEventsTime()
    {
        return preEventsTime;
    }

    public void setLastPreEvents(long time)
    {
        preEventsTime = time;
    }

    public static void setQualityOfService(int rate)
    {
        qosAllowed = rate > 0;
    }

    // ---------------------------------------------------------------- ban

    public boolean isPendingBanClear()
    {
        return pendingBanClear;
    }

    public void setPendingBanClear(boolean value)
    {
        pendingBanClear = value;
    }

    /** The player's ban state (isPendingBanClear) as the loaded standard profile gives it. */
    public void enableBanFlag()
    {
        JSONObject standard = federationWorker.getStandardProfileJson();
        pendingBanClear = standard != null && standard.optBoolean("banned", false);
    }

    public static void clearBanFlag()
    {
        pendingBanClear = false;
        banFlag = false;
    }

    public String getBanMessage()
    {
        return (banMessage == null || banMessage.length() == 0) ? null : banMessage;
    }

    public void setBanMessageDefault()
    {
        banMessage = Strings.getString(116);
    }

    /**
     * Reads the ban status from the loaded standard profile; a banned player gets the ban text (in
     * the player's language) from the remote config.
     */
    public void checkBanned(ProfileManager profile, RequestCallback callback)
    {
        JSONObject standard = federationWorker.getStandardProfileJson();
        if (standard == null || !standard.optBoolean("banned", false)) {
            callback.onSuccess(null);
            return;
        }
        pendingBanClear = true;
        federationWorker.checkAndRequestHestia("ban_text", new BanTextCallback(this, "ban_text", callback), 1);
    }

    public static void showBanDialog()
    {
        getInstance().banDialogShown = true;
        LayerManager.addMessageDefault(3, Strings.getString(4120), getInstance().getBanMessage() != null ? banMessage : Strings.getString(116));
    }

    // ---------------------------------------------------------------- rooms and the TCP session

    public TcpipManager getTcpManager()
    {
        return tcpManager;
    }

    /** Once a frame (GameLifecycle.onUpdate): the match messages received by the network thread run on the game thread. */
    public static void processQueue()
    {
        TcpipManager tcp = getInstance().tcpManager;
        if (tcp != null) {
            tcp.dispatchQueued();
        }
        // the inbox messages the messenger thread received (challenges and their answers) are handled here
        if (getInstance().messengerThread != null) {
            getInstance().messengerThread.flushState();
        }
    }

    public void sendMessage(NetMessage message)
    {
        if (tcpManager != null) {
            tcpManager.queueOutgoingMessage(message);
        }
    }

    public void queueMessage(NetMessage message)
    {
        sendMessage(message);
    }

    public boolean isInRoom()
    {
        return tcpManager != null && tcpManager.isStarted();
    }

    public boolean isTcpConnected()
    {
        return tcpManager != null && tcpManager.connected;
    }

    public void setTcpFlag(boolean value)
    {
        tcpFlag = value;
    }

    public boolean isFriendListUpdated()
    {
        return friendListUpdated;
    }

    public void setFriendListUpdated(boolean value)
    {
        friendListUpdated = value;
    }

    /** Ends the TCP session; the manager's loop leaves the room when it stops. */
    public void leaveRoom(String reason)
    {
        MiscUtils.logTagged("ONLINE-ROOM", "Leaving room: " + reason);
        if (tcpManager != null) {
            tcpManager.stopLoop();
        }
    }

    public void dropRoom()
    {
        if (tcpManager != null) {
            tcpManager.stopLoop();
            tcpManager = null;
        }
    }

    /** Starts the in-match session on the room connection a join or quickplay hands back. */
    public static void startTcpSession(Object result, int gameType, boolean automatch)
    {
        OnlineManager om = getInstance();
        RoomConnection connection = (RoomConnection) result;
        if (om.tcpManager != null) {
            om.tcpManager.stopLoop();
        }
        om.tcpManager = new TcpipManager(om, connection.getConnection(), connection.getRoomId());
        TcpipManager.reconnecting = false;
        om.tcpManager.connected = true;
        om.tcpManager.setPriority(Thread.MAX_PRIORITY);
        withFriend = !automatch;
        OnlineMatchState.getInstance().setGameType(gameType);
        OnlineConnectState.isChallengeMode = !automatch;
        GameStateManager.getInstance().requestSwitch(OnlineConnectState.getInstance());
        om.tcpManager.start();
    }

    /** Quick match: asks the lobby for a room of the game mode, retrying on transient errors. */
    public void startAutomatchQuick(int delay, String gameMode)
    {
        automatchStart = GLLib.currentTimeMillis();
        AutoMatchCallback.getInstance().setSuppressed(false);
        RetryingRequestCallback retry = new RetryingRequestCallback(this, RoomJoinCallback.getInstance(), automatchStart, gameMode);
        MiscUtils.getTaskQueue().add(new QuickplayTask(retry, delay, 0, retry));
    }

    public void forceStartAutomatch(String gameMode, RequestCallback callback)
    {
        automatchStart = GLLib.currentTimeMillis();
        RetryingRequestCallback retry = new RetryingRequestCallback(this, RoomJoinCallback.getInstance(), automatchStart, gameMode);
        MiscUtils.getTaskQueue().add(new QuickplayTask(retry, 0, 0, callback));
    }

    /** Joins the room the lobby matched us into. */
    public static void saveOnlineData(JSONObject room, RequestCallback callback)
    {
        federationWorker.joinGameRoom(room, callback);
    }

    /** Creates a room for a test or demo match and starts the session in it. */
    public void createRoomInvite(String name, List<String> credentials, ChoiceDialog loadingLayer)
    {
        federationWorker.createRoom(name, 2, credentials.toArray(new String[credentials.size()]), null, new CreateRoomCallback(this, loadingLayer));
    }

    /** The accepting friend creates the challenge room and tells the inviter where it is. */
    public void createAndLaunchRoom(String name, String friendId, String roomKey, String matchId, ChoiceDialog loadingLayer, boolean launch, RequestCallback callback)
    {
        federationWorker.createRoom(name, 2, new String[0], new String[0], new ProfileLoginCallback(this, roomKey, matchId, friendId, loadingLayer, callback));
    }

    public void joinRoom(String roomId, String friendId, ChoiceDialog roomDialog, int roomType, boolean retry, RequestCallback next)
    {
        federationWorker.requestRoomById(roomId, new JoinRoomCallback(this, roomType, next, roomDialog));
    }

    public static void cancelRequest(RequestCallback callback)
    {
        federationWorker.cancelRequestForCallback(callback);
    }

    /** Withdraws a pending invite to a friend; true when one was pending. */
    public static boolean cancelRequest(FriendProfile friend)
    {
        return getInstance().pendingIds.removeElement(friend.getId());
    }

    // ---------------------------------------------------------------- challenges

    /** The challenge this player sent. */
    public ChallengeInvitation getActiveEvent()
    {
        return activeEvent;
    }

    /** The challenge this player received. */
    public ChallengeInvitation getEndedEvent()
    {
        return endedEvent;
    }

    public void connectSession(ChallengeInvitation sent)
    {
        activeEvent = sent;
    }

    public void exitGameMode(ChallengeInvitation received)
    {
        endedEvent = received;
    }

    /** A match that starts ends the received challenge. */
    public void exitGameMode(OnlineEvent event)
    {
        endedEvent = null;
    }

    /** The loading sequence's federation login; the loading state hears of each stage. */
    public void connectSession(LoadingState state)
    {
        FederationInitCallback init = new FederationInitCallback(state);
        federationWorker.connectDefault(new IgpLoginCallback(this, init, init));
    }

    public static String connectSession(FriendProfile friend)
    {
        return getFriendName(friend);
    }

    /** Sends an app invite to a Facebook friend and marks them invited. */
    public void sendInvite(FriendProfile friend, String caption, RequestCallback next)
    {
        facebookWorker.sendInvites(new FriendProfile[] { friend }, null, caption, null, false, new InviteFriendCallback(this, next, friend, next));
    }

    public static void exitGameMode(FriendProfile friend)
    {
        getInstance().addPendingId(friend.getId());
    }

    public static void requestLogin(LoadingState current, LoadingState previous)
    {
        FacebookManager.setStates(current, previous);
        GameStateManager.getInstance().requestSwitch(FacebookManager.getInstance());
    }

    public static void enterGameMode(LoadingState current, LoadingState previous)
    {
        requestLogin(current, previous);
    }

    public static void exitGameMode(LoadingState state)
    {
        requestLogin(state, state);
    }

    public static void openMultiplayerUi()
    {
        setMultiplayerOpen(true);
        GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
    }

    /** Sends the kept score posts that are due again (net/reliable). */
    public static void startOnce()
    {
        com.solsatra.android.GAND.net.reliable.ReliableOperation.runDueOperations();
    }

    // ---------------------------------------------------------------- inbox

    public void sendInbox(String receiver, String payload, RequestCallback callback)
    {
        federationWorker.sendVersionedMessage(null, receiver, getOnlineId(), payload, null, null, null, callback);
    }

    public void startMessenger()
    {
        if (messengerThread == null) {
            messengerThread = new MessengerManager();
            messengerThread.start();
        } else {
            messengerThread.resumeFetching();
        }
    }

    public void stopMessenger()
    {
        if (messengerThread != null) {
            messengerThread.pauseFetching();
        }
    }

    public void flushMessenger()
    {
        if (messengerThread != null) {
            messengerThread.forceRefresh(false);
        }
    }

    public void forceMessengerRequest(boolean isGift)
    {
        if (messengerThread != null) {
            messengerThread.forceRefresh(isGift);
        }
    }

    public void addPendingId(String id)
    {
        if (!pendingIds.contains(id)) {
            pendingIds.addElement(id);
        }
    }

    public void removePendingId(String id)
    {
        pendingIds.removeElement(id);
    }

    public boolean isPending(String id)
    {
        return pendingIds.contains(id);
    }

    /** A challenge is being sent (the friends list's challenge button waits for it). */
    public static boolean isRequestPending()
    {
        return ChallengeInvitation.isSending();
    }

    // ---------------------------------------------------------------- events and awards

    public void loadEvents(RequestCallback callback, boolean force)
    {
        federationWorker.requestEvents(null, new OnlineEventsCallback(this, callback, callback));
    }

    /** Loads an event and then its score and awards (EventLoadCallback). */
    public static void requestEvent(String id, boolean force, RequestCallback callback)
    {
        getInstance().requestEventFor(id, new EventLoadCallback(callback, id));
    }

    public static void requestEventById(String id, RequestCallback callback)
    {
        requestEvent(id, true, callback);
    }

    /** Loads one event, registers it and hands it to callback. */
    public void requestEventFor(String id, RequestCallback callback)
    {
        federationWorker.requestEvent(null, id, new EventAddCallback(callback, callback));
    }

    public void fetchEventBy(String id, RequestCallback callback)
    {
        federationWorker.unparticipate(null, id, new UnparticipateEventCallback(this, callback, id, callback));
    }

    public void handleParticipation(String id, String params, Score score)
    {
        federationWorker.participate(null, id, params, new ParticipateEventCallback(this, NullCallback.getInstance(), id, NullCallback.getInstance()));
    }

    public static void loadEventDetails(OnlineEvent event, RequestCallback next)
    {
        event.loadScore(new ScoreCallback(event, next));
    }

    public static void fetchEventAwards(OnlineEvent event, RequestCallback next)
    {
        federationWorker.requestAwards(event.getId(), event.getId(), new AwardsCallback(event, next));
    }

    /** Loads the events this player takes part in. */
    public void loadCurrentStats()
    {
        federationWorker.sendUserRequest(null, "participations", new ParticipationsCallback(this));
    }

    public void loadCachedAwards(RequestCallback callback)
    {
        if (cachedAwards != null && GLLib.currentTimeMillis() < cachedAwardsExpiry) {
            callback.onSuccess(cachedAwards);
            return;
        }
        federationWorker.requestOwnProfile(null, new SocialProfileCallback(this, callback, callback));
    }

    /** The awards the server gave for an event go to the award screen (OnlineEventState). */
    public static void handleAwardResult(String eventId, Object data)
    {
        JSONArray list = new JSONArray();
        if (data instanceof JSONArray) {
            list = (JSONArray) data;
        } else if (data instanceof JSONObject) {
            list.put(data);
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject award = list.optJSONObject(i);
            if (award == null) {
                continue;
            }
            try {
                if (!award.has("eventId")) {
                    award.put("eventId", eventId);
                }
            } catch (org.json.JSONException e) {
                continue;
            }
            OnlineEventState.addAward(Award.fromJson(award));
        }
    }

    /** A gift or prize from the inbox is shown as an award. */
    public static void onAwardReceived(String eventId, int rank, int score, HashMap<String, Object> gifts, Score scoreData)
    {
        OnlineEventState.addEvent(eventId, rank, score, gifts, scoreData);
    }

    /** Keeps an award until it is claimed; it is saved with the stored online data. */
    public static void saveAward(Award award)
    {
        isInvitedLocally(award);
        savedAwards.addElement(award);
    }

    /** Back out of the quick match wait: a late match is ignored and the previous screen returns. */
    public void resetAwardState(boolean backToLeaderboard)
    {
        AutoMatchCallback.getInstance().setSuppressed(true);
        automatchStart = 0L;
        if (backToLeaderboard) {
            GameStateManager.getInstance().requestSwitch(LeaderboardState2.getInstance());
        } else {
            GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
        }
    }

    /** A claimed award is no longer kept. */
    public static void isInvitedLocally(Award award)
    {
        for (int i = savedAwards.size() - 1; i >= 0; i--) {
            Award saved = savedAwards.elementAt(i);
            if (saved == award || (saved.getKey() != null && saved.getKey().equals(award.getKey()))) {
                savedAwards.removeElementAt(i);
            }
        }
    }

    /** The connect checklist's federation login (step 0 of OnlineConnectTimer). */
    public void isInvitedLocally(RequestCallback callback)
    {
        federationWorker.connectDefault(new LoginSetupCallback(this, callback, callback));
    }

    public static void markEventConsulted(String id)
    {
        if (id != null && !consultedEvents.contains(id)) {
            consultedEvents.addElement(id);
        }
    }

    /** Whether the event's result was fetched already (the list is saved): its award is not claimed again. */
    public static boolean isEventConsulted(String id)
    {
        return consultedEvents.contains(id);
    }

    /** Loads the progress preview saved with another account's profile (for the conflict screen). */
    public void markConsulted(String credential, RequestCallback callback)
    {
        federationWorker.sendKeyValueRequest(null, new String[] { credential }, new String[] { "_progresspreview" }, new ProgressPreviewCallback(this, callback, callback));
    }

    /** The consulted event ids and the unclaimed awards, as UTF-8 JSON. */
    public byte[] serializeStored()
    {
        JSONObject stored = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (int i = 0; i < consultedEvents.size(); i++) {
                ids.put(consultedEvents.elementAt(i));
            }
            JSONArray awards = new JSONArray();
            for (int i = 0; i < savedAwards.size(); i++) {
                awards.put(new JSONObject(savedAwards.elementAt(i).toJson()));
            }
            stored.put("consulted", ids);
            stored.put("awards", awards);
            return stored.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** Restores serializeStored's data; unclaimed awards go back to the award screen. */
    public void loadConsultedData(byte[] data)
    {
        consultedEvents.removeAllElements();
        if (data == null || data.length == 0) {
            return;
        }
        try {
            JSONObject stored = new JSONObject(new String(data, "UTF-8"));
            JSONArray ids = stored.optJSONArray("consulted");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                consultedEvents.addElement(ids.getString(i));
            }
            JSONArray awards = stored.optJSONArray("awards");
            for (int i = 0; awards != null && i < awards.length(); i++) {
                OnlineEventState.addAward(Award.fromJson(awards.getJSONObject(i)));
            }
        } catch (Exception e) {
            MiscUtils.logTagged("ONLINE-EVENTS", "Could not read the stored online data: " + e);
        }
    }

    // ---------------------------------------------------------------- leaderboards

    public void postScoreTo(String leaderboard, float score, String[] params, RequestCallback callback)
    {
        federationWorker.postScore(null, leaderboard, score, params, callback);
    }

    public void getMyScore(String leaderboard, RequestCallback callback)
    {
        federationWorker.requestScore(null, leaderboard, callback);
    }

    public void getLeaderboardAround(String leaderboard, boolean friends, int range, RequestCallback callback)
    {
        federationWorker.requestLeaderboard(null, leaderboard, friends, range, callback);
    }

    /** Registers the player in an event (EventItemScreen, ParticipateDialogScreen): the server's participation, then the event is selected. */
    public void loadLeaderboard(String eventId, RequestCallback callback)
    {
        federationWorker.participate(null, eventId, null, new ParticipateEventCallback(this, callback, eventId, callback));
    }

    /**
     * Loads a board: its scores (LeaderboardScoreCallback, which caches them under the board id
     * followed by the friends flag), then the friends' entries, then the own best score
     * (RankingCallback).
     */
    public void requestLeaderboard(String leaderboard, boolean friends, RequestCallback callback)
    {
        federationWorker.requestLeaderboard(null, leaderboard, friends, 0, new LeaderboardScoreCallback(this, callback, leaderboard, friends, leaderboard + friends, new RankingCallback(this, callback, callback)));
    }

    /** Fetches a board again so that its cached scores are current. */
    public void refreshLeaderboard(String leaderboard, boolean friends)
    {
        requestLeaderboard(leaderboard, friends, NullCallback.getInstance());
    }

    public static void clearFriendCache(String leaderboard, boolean friends)
    {
        levelCache.remove(leaderboard + friends);
    }

    public void loadFriendsWithCache(String leaderboard, boolean friends, RequestCallback callback)
    {
        federationWorker.requestLeaderboard(null, leaderboard, true, 0, callback);
    }

    /** The leaderboard ids of the countries (Leaderboard.loadConfig) from the leaderboard service. */
    public void loadGlobalLeaderboards(RequestCallback callback)
    {
        federationWorker.sendTextRequest(null, null, "leaderboards", new StoreStringCallback(this, callback, callback));
    }

    public static void refreshFriendStats()
    {
        friendsLoaded = true;
    }

    /** Records the balance won or lost against a friend on the friend's entry. */
    public static void requestFriendLevel(String credential, int score)
    {
        new FriendBalanceCallback(credential, score).onSuccess(findOsirisFriend(credential));
    }

    /** Records a friend's level, read from the friend's pool profile, on the friend's entry. */
    public static void onProfileLevel(String credential, int level)
    {
        friendLevels.put(credential, Integer.valueOf(level));
        new FriendLevelCallback(credential, level).onSuccess(findOsirisFriend(credential));
    }

    public static void uploadFriendLevel(String credential, String serializedProfile)
    {
        getInstance().pendingIds.removeElement(credential);
    }

    public static boolean isProfileCached(String credential)
    {
        return friendLevels.containsKey(credential);
    }

    /** A friend's pool profile (PlayerProfile). */
    public void getProfile(String credential, RequestCallback callback)
    {
        federationWorker.sendKeyValueRequest(null, new String[] { credential }, new String[] { "_poolprofile" }, new PoolProfileCallback(this, callback, callback, credential));
    }

    // ---------------------------------------------------------------- friends

    public static Friend findOsirisFriend(String credential)
    {
        for (int i = 0; i < osirisFriends.size(); i++) {
            Friend friend = osirisFriends.get(i);
            if (friend.getCredential().equals(credential)) {
                return friend;
            }
        }
        return null;
    }

    public static String[] toIdArray(List<Friend> friends)
    {
        String[] ids = new String[friends.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = friends.get(i).getCredential();
        }
        return ids;
    }

    public static void removeBannedFriends(List<Friend> friends)
    {
    }

    /** The game's friends who are Facebook friends, each given its Facebook profile (credential "facebook:" + id). */
    public static ArrayList<Friend> filterFacebookFriends(ArrayList<Friend> friends)
    {
        ArrayList<Friend> result = new ArrayList<Friend>();
        for (int i = 0; i < friends.size(); i++) {
            for (int j = 0; j < facebookFriends.length; j++) {
                if (friends.get(i).getCredential().equals("facebook:" + facebookFriends[j].getId())) {
                    friends.get(i).setProfile(facebookFriends[j]);
                }
            }
            if (friends.get(i).getProfile() != null) {
                result.add(friends.get(i));
            }
        }
        return result;
    }

    public static FriendProfile[] getInvitableFriends()
    {
        return invitableFriends;
    }

    public FriendProfile getInvitableAt(int index)
    {
        return index >= 0 && index < invitableFriends.length ? invitableFriends[index] : null;
    }

    /** The Facebook friends who do not play yet. */
    public static FriendProfile[] getNewFacebookFriends()
    {
        FriendProfile[] all = invitableFriends;
        Vector<FriendProfile> result = new Vector<FriendProfile>();
        for (int i = 0; i < all.length; i++) {
            boolean playing = false;
            for (int j = 0; j < facebookFriends.length; j++) {
                if (facebookFriends[j].getId().equals(all[i].getId())) {
                    playing = true;
                }
            }
            if (!playing) {
                result.addElement(all[i]);
            }
        }
        return result.toArray(new FriendProfile[result.size()]);
    }

    public static void setFacebookFriends(FriendProfile[] friends)
    {
        facebookFriends = friends;
    }

    public static void resetFriendTime()
    {
        lastFriendsLoad = 0L;
    }

    public void loadFacebookFriendsList()
    {
        facebookWorker.loadFriends(new PlayingFriendsCallback(NullCallback.getInstance(), NullCallback.getInstance()));
    }

    public static void requestFacebookFriends(RequestCallback callback)
    {
        facebookWorker.loadFriends(new InvitableFriendsCallback(callback, callback));
    }

    /** The federation friends with their profiles (osirisFriends); pushBusy while it runs. */
    public static void requestFriendList(RequestCallback callback)
    {
        pushBusy = true;
        federationWorker.requestConnections(new FriendsResponseCallback(new FlaggedFailureCallback(callback, callback), new FlaggedSuccessCallback(callback, callback)));
    }

    /** The Facebook worker must exist before a login. */
    public void initFacebook()
    {
        if (facebookWorker == null) {
            facebookWorker = new FacebookWorker(null, null);
        }
    }

    /** A login the player asked for again (retry dialogs); FacebookLoginTask checks federation first. */
    public void loginFacebook()
    {
        loginFacebook(true);
    }

    private void loginFacebook(boolean manual)
    {
        MiscUtils.getTaskQueue().add(new FacebookLoginTask(this, 0, 0, new com.solsatra.android.GAND.online2.FacebookLoginCallback(manual)));
    }

    public static void logoutFacebook(RequestCallback callback)
    {
        facebookWorker.logout2();
        callback.onSuccess(null);
    }

    public void loadFacebookFriends(boolean forceLogin)
    {
        if (!isFacebookConnected()) {
            loginFacebook(forceLogin);
        } else {
            loadFacebookFriendsList();
        }
    }

    /**
     * After a Facebook login: the basic data (ReadyErrorCallback) and then the full data go to the
     * login handler, which links the accounts.
     */
    public void loadFacebookData(boolean requestedManually)
    {
        FacebookLoginHandler handler = new FacebookLoginHandler(requestedManually);
        facebookWorker.loadData(0, 0, new ReadyErrorCallback(this, handler), handler);
    }

    public void loadFacebookDataNow()
    {
        loadFacebookData(false);
    }

    public void loadOwnAvatar()
    {
        if (facebookWorker.getCurrentUser() != null) {
            facebookWorker.getCurrentUser().loadImage();
            FacebookAvatarItem.setAvatarImage(0, facebookWorker.getCurrentUser());
        }
    }

    public void pushFriendRefresh(String gameMode, String name)
    {
        federationWorker.updateLocalProfile(gameMode, name, new StoreIntegerCallback(this, gameMode, null));
    }

    public static void showProfile()
    {
        LayerManager.addMessageDefault(3, getInstance().getDisplayName(), getInstance().getOnlineId());
    }

    // ---------------------------------------------------------------- profiles and stored data

    public void loadOnlineStd(RequestCallback callback)
    {
        federationWorker.initStandardProfile(null, new StandardProfileCallback2(this, callback, callback));
    }

    public void loadStandardProfile(DelegatingCallback callback, int retries)
    {
        federationWorker.initStandardProfile(null, new StdProfileRetryCallback(this, callback, retries));
    }

    public void storeProfile(Object profile, RequestCallback callback)
    {
        federationWorker.requestStandardProfileSave(callback);
    }

    public void enterGameMode(ProfileManager profile, RequestCallback callback)
    {
        storeProfile(profile, callback);
    }

    public void saveStoredData(boolean now)
    {
        CloudSaveManager.getInstance().saveOnlineEvents();
    }

    public void refreshFederationData()
    {
        federationWorker.connectDefault(new LoginSetupCallback(this, NullCallback.getInstance(), NullCallback.getInstance()));
    }

    public static void reportDeviceInfo()
    {
        federationWorker.sendDeviceEvent(null, federationWorker.getAccountId(), Strings.getLanguageCode(), "", "android", "", new DeviceInfoCallback());
    }

    public static void requestCountryInfo()
    {
        if (!countryRequested) {
            countryRequested = true;
            reportDeviceInfo();
        }
    }

    /** The game settings of the last Hestia config, or null before one is loaded. */
    public JSONObject getGameSettings()
    {
        if (ConfigManager.getInstance().cacheStatus() <= 0) {
            return null;
        }
        String config = ConfigManager.getInstance().readCachedConfig();
        if (config == null) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void requestGameSettings(RequestCallback callback)
    {
        federationWorker.checkAndRequestHestia("game_settings", callback, 1);
    }

    public void refreshHestiaFlag(RequestCallback callback)
    {
        requestGameSettings(callback);
    }

    public static void refreshHestia(RequestCallback callback)
    {
        getInstance().requestGameSettings(new HestiaInitCallback(callback, callback));
    }

    public static void resetCallbackAndRefresh()
    {
        standardProfileBusy = false;
    }

    public void handleConfig(JSONObject config)
    {
        irisConfig = config;
    }

    public static void loadConfig()
    {
        loadIrisConfig();
    }

    public static void loadIrisConfig()
    {
        federationWorker.checkAndRequestHestia(null, new IrisConfigErrorCallback(), 1);
    }

    public static void scheduleConfigLoad()
    {
        MiscUtils.getTaskQueue().add(new OnlineRefreshTask(60000, 0));
    }

    public void loadNothing(RequestCallback callback)
    {
        callback.onSuccess(null);
    }

    public static void loadCloudSave(RequestCallback callback, boolean multiplayer, boolean force)
    {
        loadingCloudSave = true;
        federationWorker.loadCloudSaves(new CloudLoadCallback(callback));
    }

    public static void loadCloudSave(String json, String name, RequestCallback callback)
    {
        loadingCloudSave = true;
        String key;
        try {
            key = new JSONObject(json).optString("seshatSaveKey");
        } catch (Exception e) {
            key = json;
        }
        federationWorker.restoreFromCustomerCare(name, key, new CloudLoadCallback(callback));
    }

    /** The options switch for notifications: off also cancels the waiting local ones. */
    public static void setPushNotifications(boolean active, RequestCallback callback)
    {
        setPushActive(active);
        PushNotificationHandler.setEnabled(active);
        callback.onSuccess(null);
    }

    // ---------------------------------------------------------------- push notifications

    /** Schedules a local notification of the given type (one per type) after delaySeconds. */
    private static void push(String type, String text, String titleLoc, String bodyLoc, long delaySeconds)
    {
        if (pushActive) {
            OnlineUtils.sendLocalPush(type, text, text, titleLoc, bodyLoc, null, (int) delaySeconds);
        }
    }

    /**
     * A share on the player's Facebook feed: FacebookLinkState posts it and goes back to the current
     * state (the callers set its success and failure callbacks first).
     */
    private static void share(String title, String picture, int score)
    {
        FacebookLinkState.pendingInfo = new ShareData(title, title, "http://wapshop.example/fb_redirect/?igagame=MDMP", picture, score);
        FacebookLinkState.currentState = GameStateManager.getInstance().getCurrentState();
        GameStateManager.getInstance().requestSwitch(FacebookLinkState.getInstance());
    }

    public static void pushAchievement(String name, String id)
    {
        share(name, FacebookShareImages.shareImage(id), 0);
    }

    public static void pushBossDefeat(String name, String bossId)
    {
        share(name, FacebookShareImages.shareBossImage(bossId), 0);
    }

    public static void pushChallengeInvite()
    {
        push("challenge", "", "PN_TITLE_FRIEND_INVITATION", "PN_BODY_FRIEND_INVITATION", 0L);
    }

    public static void pushEventEnd(String name, long seconds)
    {
        push("event_end", name, "PN_TITLE_EVENT_ENDS", "PN_BODY_EVENT_ENDS:" + name, seconds);
    }

    public static void pushEventRank(String description, int rank, String reward, String type)
    {
        push("event_rank", description, "PN_TITLE_EVENT_RANK", "PN_BODY_EVENT_RANK:" + rank + ":" + reward + ":" + type, 0L);
    }

    public static void pushEventResult(String description, int rank, int score, String type)
    {
        push("event_result", description, "PN_TITLE_EVENT_RESULT", "PN_BODY_EVENT_RESULT:" + rank + ":" + score + ":" + type, 0L);
    }

    public static void pushScoreReward(String description, int score, String reward, String type)
    {
        push("score_reward", description, "PN_TITLE_SCORE_REWARD", "PN_BODY_SCORE_REWARD:" + score + ":" + reward + ":" + type, 0L);
    }

    public static void pushLevelUp(int level)
    {
        share(Integer.toString(level), FacebookShareImages.levelUpImage(level), level);
    }

    public static void pushOpponentResult(String name, int score, int reward)
    {
        share(name, FacebookShareImages.achievementImage(), score);
    }

    /** The come-back reminders: one per delay (1, 7, 14 and 21 days). */
    public static void pushPlayerMissing(long seconds)
    {
        push("player_missing_" + seconds, "", "PN_TITLE_PLAYER_MISSING", "PN_BODY_PLAYER_MISSING", seconds);
    }
}
