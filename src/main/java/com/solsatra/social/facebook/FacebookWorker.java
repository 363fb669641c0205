/*
 * Wraps SocialBridge calls for Facebook login, data loading, feed posts and friend invites, and
 * keeps one RequestCallback per numeric slot in pendingCallbacks: 1 login, 2 basic data, 3 full
 * data, 4 friends count, 6 post, 7 invite. Public request methods register a callback and start
 * the bridge call. Results arrive either through handleResponse, which routes response types 0, 1
 * and 2 to the login, post and invite handlers, or through update, which must be called repeatedly
 * to poll the bridge for sign-in, data readiness and timeouts. Every outcome passes through
 * reportSuccess or reportError into dispatchCallback, which removes the slot before invoking it,
 * so each registration is answered at most once. A data load moves from basic to full data, and
 * the loggedIn, basicDataReady and fullDataReady flags decide which step the next update checks.
 */
package com.solsatra.social.facebook;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.social.FriendProfile;
import com.solsatra.gllib.social.SocialBridge;
import com.solsatra.online.RequestCallback;
import com.solsatra.social.OnlineUtils;

import java.util.Enumeration;
import java.util.Hashtable;

public class FacebookWorker
{
    /**
     * Initial value of friendsType until loadData stores the requested type.
     */
    private static int                       UNSET_STATE       = -666;
    /**
     * Login start in milliseconds from GLLib.getCurrentTime; 0 means no login is being timed, and
     * clearTimestamp(1) resets it once the login slot is answered.
     */
    private long                             loginStartTime;
    /**
     * Load start time shared by slots 2 and 3; 0 means no load is being timed.
     */
    private long                             loadStartTime;
    /**
     * Both limits are compared with strict greater-than in checkTimeouts; for example, a login
     * started at 1000 with the 30000 limit fails at time 31001, not at 31000.
     */
    private long                             loginTimeoutMs    = 30000L;
    private long                             loadTimeoutMs     = 60000L;
    private boolean                          loggedIn          = false;
    private boolean                          basicDataReady    = false;
    private boolean                          fullDataReady     = false;
    private boolean                          connected         = false;
    /**
     * Set by update once SocialBridge.isReady turns true, which then reports the request count to
     * slot 4; cleared again only by resetDataState.
     */
    private boolean                          friendsCountReady = false;
    /**
     * Keys are slot numbers, autoboxed; put replaces any callback already in a slot, so only the
     * latest request of each kind is answered.
     */
    private Hashtable<Integer, RequestCallback> pendingCallbacks  = new Hashtable<Integer, RequestCallback>();
    private int                              friendsType;
    /**
     * Shared by all instances; enables the extra messages in reportError, reportSuccess and
     * loadData.
     */
    public static boolean                    debugLogging      = false;
    
    public FacebookWorker(final String appId, final String appToken) {
        this.friendsType = FacebookWorker.UNSET_STATE;
        SocialBridge.logDebug(appId, appToken);
    }
    
    /**
     * Handles login responses routed from handleResponse type 0. Only state 1 sets loggedIn and
     * reports success; state 3 clears loggedIn without answering any callback; state 0 only logs;
     * states 2 and 4 and unknown states send 2002, 2005 and 2011 to slot 1, and state 2 leaves
     * loggedIn unchanged.
     */
    private void handleLoginResponse(final int loginState, final String desc) {
        GLLib.debugPrint("FacebookWorker: Received login response with state " + loginState + " and desc=" + desc);
        switch (loginState) {
            case 0: {
                GLLib.debugPrint("FacebookWorker: Facebook Login opening");
                break;
            }
            case 1: {
                GLLib.debugPrint("FacebookWorker: Facebook Login opened...");
                this.loggedIn = true;
                this.reportSuccess(1, "Login OK");
                break;
            }
            case 2: {
                GLLib.debugPrint("FacebookWorker: Facebook Login Closed: ERROR...");
                this.reportError(1, 2002);
                break;
            }
            case 3: {
                GLLib.debugPrint("FacebookWorker: Facebook Login Closed...");
                this.loggedIn = false;
                break;
            }
            case 4: {
                GLLib.debugPrint("FacebookWorker: Facebook Login : User closed dialog");
                this.reportError(1, 2005);
                break;
            }
            default: {
                GLLib.debugPrint("FacebookWorker: Facebook Login. Response type not recognized");
                this.reportError(1, 2011);
                break;
            }
        }
    }
    
    /**
     * Called at the end of every update. A load timeout goes to slot 2 while the basic callback is
     * still waiting, which also drops slot 3, and otherwise to slot 3. Because dispatchCallback
     * clears the start time even when no callback is waiting, each timeout is reported only once.
     */
    private void checkTimeouts() {
        if (this.loginStartTime > 0L && GLLib.getCurrentTime() - this.loginStartTime > this.loginTimeoutMs) {
            this.reportError(1, 1);
        }
        if (this.loadStartTime > 0L && GLLib.getCurrentTime() - this.loadStartTime > this.loadTimeoutMs) {
            if (this.getPendingCallback(2) != null) {
                this.reportError(2, 1);
            }
            else {
                this.reportError(3, 1);
            }
        }
    }
    
    /**
     * Used by logout2; pending callbacks are dropped without being notified.
     */
    private void resetLoginState() {
        this.connected = false;
        this.loggedIn = false;
        this.resetDataState();
    }
    
    /**
     * Clears the whole callback map, not just the data slots, so pending login, post and invite
     * callbacks are discarded unanswered as well. loadStartTime is left as it is.
     */
    private void resetDataState() {
        this.fullDataReady = false;
        this.basicDataReady = false;
        this.friendsCountReady = false;
        this.pendingCallbacks.clear();
    }
    
    /**
     * Handles type 1 responses. On success desc becomes the result passed to slot 6; user close
     * gives 2009, a posting error 2010, and anything else 2011.
     */
    private void handlePostResponse(final int postState, final String desc) {
        GLLib.debugPrint("FacebookWorker: Received posting response with state " + postState + " and desc=" + desc);
        switch (postState) {
            case 0: {
                GLLib.debugPrint("FacebookWorker: Facebook Post published OK");
                this.reportSuccess(6, desc);
                break;
            }
            case 1: {
                GLLib.debugPrint("FacebookWorker: Facebook Post. User clicked close");
                this.reportError(6, 2009);
                break;
            }
            case 2: {
                GLLib.debugPrint("FacebookWorker: Facebook Post. Error when posting");
                this.reportError(6, 2010);
                break;
            }
            default: {
                GLLib.debugPrint("FacebookWorker: Facebook Post. Response type not recognized");
                this.reportError(6, 2011);
                break;
            }
        }
    }
    
    /**
     * The slot is removed and its timer cleared before the callback runs, so a callback that
     * starts a new request of the same kind can register again without that registration being
     * removed afterwards. On the error path param must be an Integer, which reportError always
     * supplies.
     */
    private void dispatchCallback(final int callbackType, final Object param, final boolean success) {
        final RequestCallback callback = this.getPendingCallback(callbackType);
        if (callback != null) {
            this.pendingCallbacks.remove(callbackType);
            this.clearTimestamp(callbackType);
            if (success) {
                callback.onSuccess(param);
            }
            else {
                callback.error((Integer)param);
                // A failed basic-data step ends the whole load: the full-data callback is dropped
                // without being called.
                if (callbackType == 2) {
                    this.pendingCallbacks.remove(3);
                }
            }
        }
        else {
            GLLib.debugPrint("FacebookWorker: WARNING: Trying to call " + (success ? "SUCCESS" : "ERROR") + " callback of type " + callbackType + " but callback is null !!. Result: " + param);
            // The timer is still cleared, so checkTimeouts does not keep reporting the same
            // timeout.
            this.clearTimestamp(callbackType);
        }
    }
    
    /**
     * Handles type 2 responses like handlePostResponse, but for slot 7, with the same codes 2009,
     * 2010 and 2011.
     */
    private void handleInviteResponse(final int responseCode, final String desc) {
        GLLib.debugPrint("FacebookWorker: Received invite friend response with state " + responseCode + " and desc=" + desc);
        switch (responseCode) {
            case 0: {
                GLLib.debugPrint("FacebookWorker: Facebook friend invited");
                this.reportSuccess(7, desc);
                break;
            }
            case 1: {
                GLLib.debugPrint("FacebookWorker: Facebook Friend invite. User clicked close");
                this.reportError(7, 2009);
                break;
            }
            case 2: {
                GLLib.debugPrint("FacebookWorker: Facebook Friend invite. Error when posting");
                this.reportError(7, 2010);
                break;
            }
            default: {
                GLLib.debugPrint("FacebookWorker: Facebook Friend invite. Response type not recognized");
                this.reportError(7, 2011);
                break;
            }
        }
    }
    
    private void reportError(final int callbackType, final int errorCode) {
        if (FacebookWorker.debugLogging) {
            logDebug("FacebookWorker: Returning error to callback: " + callbackType + ", error: " + errorCode);
        }
        this.dispatchCallback(callbackType, errorCode, false);
    }
    
    private static void logDebug(final String message) {
        GLLib.debugPrint("FacebookWorker - Debug: " + message);
    }
    
    private static void logDebugLine(final String message) {
        // Uses debugTrace with a false flag instead of debugPrint; loadData is its only caller.
        GLLib.debugTrace(false, " FacebookWorker - Debug: " + message);
    }
    
    private void reportSuccess(final int callbackType, final Object result) {
        if (FacebookWorker.debugLogging) {
            logDebug("FacebookWorker: Returning success to callback: " + callbackType);
        }
        this.dispatchCallback(callbackType, result, true);
    }
    
    /**
     * Only slots 1, 2 and 3 have timers; other slot numbers leave both times unchanged.
     */
    private void clearTimestamp(final int callbackType) {
        switch (callbackType) {
            case 1: {
                this.loginStartTime = 0L;
                break;
            }
            case 2:
            case 3: {
                this.loadStartTime = 0L;
                break;
            }
        }
    }
    
    private RequestCallback getPendingCallback(final int callbackType) {
        // Returns null when the slot is empty.
        if (this.pendingCallbacks != null && this.pendingCallbacks.containsKey(callbackType)) {
            return this.pendingCallbacks.get(callbackType);
        }
        return null;
    }
    
    /**
     * The callback is registered first so that every error path can reach it: 2001 if already
     * logged in, 2007 if GameSettings.enableSocialNetwork is off, and 2003 if startSession throws.
     * Otherwise success comes later, from handleLoginResponse state 1 or from update once
     * SocialBridge.isSignedIn turns true, and loginStartTime arms the timeout.
     */
    public void login(final RequestCallback callback) {
        this.pendingCallbacks.put(1, callback);
        if (this.loggedIn) {
            this.reportError(1, 2001);
        }
        else if (GameSettings.enableSocialNetwork) {
            try {
                this.loginStartTime = GLLib.getCurrentTime();
                SocialBridge.startSession();
            }
            catch (Exception e) {
                GLLib.debugPrint("FacebookWorker: Internal error when calling SocialNetwork.Login(): " + e.getMessage());
                e.printStackTrace();
                this.reportError(1, 2003);
            }
        }
        else {
            GLLib.debugPrint("FacebookWorker: Error. You need to enable GLLibConfig.SocialNetwork");
            this.reportError(1, 2007);
        }
    }
    
    public void loadFriends(final RequestCallback callback) {
        // A sortBy of -1 is passed unchanged to SocialBridge.setSort.
        this.loadFriendsPage(callback, -1);
    }
    
    public void loadInvitableFriends(final RequestCallback callback) {
        this.loadInvitableFriendsPage(callback, -1);
    }
    
    public boolean isBasicDataReady() {
        return this.basicDataReady;
    }
    
    public boolean isFullDataReady() {
        return this.fullDataReady;
    }
    
    public boolean isConnected() {
        // connected is set only by update once full data has loaded, so this is true only after a
        // full load while still logged in.
        return this.loggedIn && this.connected;
    }
    
    public FriendProfile getCurrentUser() {
        return SocialBridge.getSelfProfile();
    }
    
    public FriendProfile[] getFriendList() {
        return SocialBridge.getAllFriends();
    }
    
    /**
     * Acts only while logged in. If endSession throws, the state is kept and false is returned; on
     * success all pending callbacks are dropped without notice.
     */
    public boolean logout2() {
        boolean result = false;
        if (this.loggedIn) {
            try {
                SocialBridge.endSession();
                this.resetLoginState();
                result = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            GLLib.debugPrint("FacebookWorker: WARNING: Calling logout() but not currently logged.");
        }
        return result;
    }
    
    /**
     * Clears data only after a full load; a partial load is kept, and false is returned.
     */
    public boolean resetUserData2() {
        boolean result = false;
        if (this.fullDataReady) {
            try {
                this.resetDataState();
                result = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            GLLib.debugPrint("FacebookWorker: WARNING: Calling resetUserData() but data not completely loaded yet.");
        }
        return result;
    }
    
    public boolean isLoggedIn() {
        return this.loggedIn;
    }
    
    public boolean isSdkLoggedIn() {
        return SocialBridge.isSignedIn();
    }
    
    /**
     * Gives "facebook:123" for user id 123, and null when the bridge has no self profile.
     */
    public String getPrefixedUserId() {
        final String userId = this.getUserId();
        if (userId != null) {
            return "facebook:" + userId;
        }
        return null;
    }
    
    public void cancelPending() {
        // During a data load slot 3 is removed first, so the load is reported as 1008 only once,
        // through its basic callback.
        if (this.pendingCallbacks.containsKey(2)) {
            this.pendingCallbacks.remove(3);
        }
        final Enumeration<RequestCallback> callbackEnum = this.pendingCallbacks.elements();
        while (callbackEnum.hasMoreElements()) {
            callbackEnum.nextElement().error(1008);
        }
        // Timers are not cleared here, so a later timeout finds no callback and only logs a
        // warning.
        this.pendingCallbacks.clear();
    }
    
    /**
     * Starts a two-step load: basicDataCallback goes in slot 2 and fullDataCallback in slot 3, and
     * update answers both by polling the bridge.
     */
    public void loadData(final int requestedFriendsType, final int friendsSortBy, final RequestCallback basicDataCallback, final RequestCallback fullDataCallback) {
        if (FacebookWorker.debugLogging) {
            logDebug("Trying to loadData. FriendsType: " + requestedFriendsType);
        }
        this.friendsType = requestedFriendsType;
        // A running load is rejected by calling the new basic callback directly with 2012, because
        // slot 2 still belongs to the running load.
        if (this.pendingCallbacks.containsKey(2) || this.pendingCallbacks.containsKey(3)) {
            GLLib.debugPrint("FacebookWorker: ERROR: Trying to call LoadData() when a LoadData operation is still not finished");
            basicDataCallback.error(2012);
            return;
        }
        if (FacebookWorker.debugLogging) {
            logDebugLine("FacebookWorker: loadData. FriendsType: " + requestedFriendsType);
        }
        GLLib.debugPrint("FacebookWorker: loadData: " + requestedFriendsType + " , " + friendsSortBy);
        // Clears the previous load's flags and every pending callback, but only if full data had
        // loaded; otherwise nothing changes.
        this.resetUserData2();
        this.pendingCallbacks.put(2, basicDataCallback);
        if (this.loggedIn) {
            // A flag can be set here only when basic data is ready but full data is not, since
            // resetUserData2 clears both once full data is ready; the request then gets 2001.
            if (this.fullDataReady || this.basicDataReady) {
                this.reportError(2, 2001);
            }
            else {
                this.pendingCallbacks.put(3, fullDataCallback);
                try {
                    // The timer starts before the bridge calls so that a stalled load is caught by
                    // checkTimeouts; an exception sends 2004 to slot 2, which also drops slot 3
                    // and clears the timer.
                    this.loadStartTime = GLLib.getCurrentTime();
                    SocialBridge.setFilter(requestedFriendsType);
                    SocialBridge.setSort(friendsSortBy);
                    SocialBridge.signOut();
                }
                catch (Exception e) {
                    GLLib.debugPrint("FacebookWorker: Internal error when calling SocialNetwork.LoadData(): " + e.getMessage());
                    e.printStackTrace();
                    this.reportError(2, 2004);
                }
            }
        }
        else {
            // When not logged in, slot 3 is never registered, and only the basic callback gets
            // 2008.
            GLLib.debugPrint("FacebookWorker: Error. Can't load data: Not Logged In Facebook");
            this.reportError(2, 2008);
        }
    }
    
    public void loadFriendsList(final RequestCallback callback, final RequestCallback dataReadyCallback) {
        this.loadFriendsListPage(callback, dataReadyCallback, -1);
    }
    
    /**
     * Uses friends type 1 like loadFriendsPage, but registers the caller's callbacks directly
     * instead of wrapping the first one.
     */
    public void loadFriendsListPage(final RequestCallback callback, final RequestCallback dataReadyCallback, final int sortBy) {
        this.loadData(1, sortBy, callback, dataReadyCallback);
    }
    
    /**
     * Registers slot 6, replacing any earlier pending post callback; the result arrives through
     * handleResponse type 1, and an exception gives 2003.
     */
    public void postToFeed(final String caption, final String iconCaption, final String destination, final String message, final String pictureUrl, final String videoUrl, final String additionalMessage, final String destinationName, final String additionalInfo, final RequestCallback postToFeedCallback) {
        try {
            this.pendingCallbacks.put(6, postToFeedCallback);
            SocialBridge.publishStory(caption, iconCaption, destination, message, pictureUrl, videoUrl, additionalMessage, destinationName, additionalInfo);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.reportError(6, 2003);
        }
    }
    
    /**
     * With a null callback nothing is registered, so a later invite response only logs a warning.
     * isDialog selects SocialBridge.logError with the captions only; otherwise postToFriends also
     * gets both friend arrays, and the result arrives through handleResponse type 2.
     */
    public void sendInvites(final FriendProfile[] invitedFriends, final FriendProfile[] includedFriends, final String caption, final String iconCaption, final boolean isDialog, final RequestCallback callback) {
        try {
            if (callback != null) {
                this.pendingCallbacks.put(7, callback);
            }
            if (isDialog) {
                SocialBridge.logError(caption, iconCaption);
            }
            else {
                SocialBridge.postToFriends(invitedFriends, includedFriends, caption, iconCaption);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.reportError(7, 2003);
        }
    }
    
    /**
     * Also applies to a login already running, since the elapsed time is compared again on each
     * update.
     */
    public void setLoginTimeout(final long timeoutMillis) {
        this.loginTimeoutMs = timeoutMillis;
    }
    
    public void setLoadTimeout(final long timeoutMillis) {
        this.loadTimeoutMs = timeoutMillis;
    }
    
    /**
     * Response type numbers differ from slot numbers: 0 goes to the login slot 1, 1 to the post
     * slot 6, and 2 to the invite slot 7; other types are ignored.
     */
    public void handleResponse(final int callbackType, final int state, final String desc) {
        switch (callbackType) {
            case 0: {
                this.handleLoginResponse(state, desc);
                break;
            }
            case 1: {
                this.handlePostResponse(state, desc);
                break;
            }
            case 2: {
                this.handleInviteResponse(state, desc);
                break;
            }
        }
    }
    
    public void loadFriendsPage(final RequestCallback callback, final int sortBy) {
        // The basic-data slot gets a FriendsListCallback wrapping the caller's callback, while the
        // full-data slot gets the callback itself.
        this.loadData(1, sortBy, new FriendsListCallback(this, callback), callback);
    }
    
    public void loadInvitableFriendsPage(final RequestCallback callback, final int sortBy) {
        // Same as loadFriendsPage, with friends type 2 and an InvitableFriendsCallback wrapper.
        this.loadData(2, sortBy, new InvitableFriendsCallback(this, callback), callback);
    }
    
    public String getPassword() {
        return SocialBridge.getPassword();
    }
    
    public String getUserId() {
        // Returns null when the bridge has no self profile; getUserName does the same for the
        // name.
        return (SocialBridge.getSelfProfile() != null) ? SocialBridge.getSelfProfile().getId() : null;
    }
    
    public String getUserName() {
        return (SocialBridge.getSelfProfile() != null) ? SocialBridge.getSelfProfile().getName() : null;
    }
    
    /**
     * Must be polled. While logged in, at most one data step is checked per call: basic data while
     * slot 2 waits, otherwise full data while slot 3 waits; since reportSuccess(2) removes slot 2,
     * full data is checked from the next call on.
     */
    public void update() {
        if (this.loggedIn) {
            if (!this.basicDataReady && this.pendingCallbacks.containsKey(2)) {
                // Basic data needs a supported bridge plus a non-empty user id and a non-empty
                // password (token).
                this.basicDataReady = (SocialBridge.isSupported() && !OnlineUtils.isEmpty(this.getUserId()) && !OnlineUtils.isEmpty(this.getPassword()));
                if (this.basicDataReady) {
                    this.getCurrentUser().getImage();
                    // the token itself is not written to the log
                    GLLib.debugPrint("Facebook Worker: Facebook Data is ready (Basic data loaded, including user ID and Password). ID=" + this.getUserId() + ",Pass(Token)=***");
                    this.reportSuccess(2, "Facebook Data Ready. (Basic data)");
                }
            }
            else if (!this.fullDataReady && this.pendingCallbacks.containsKey(3)) {
                this.fullDataReady = SocialBridge.isConnected();
                if (this.fullDataReady) {
                    this.connected = true;
                    GLLib.debugPrint("Facebook Worker: Facebook Data is complete (All data is now loaded). FB connection is ready.");
                    this.reportSuccess(3, "Facebook Data Loading is completed");
                }
            }
            // Checked on every call while logged in, whether or not a load is running.
            if (!this.friendsCountReady) {
                this.friendsCountReady = SocialBridge.isReady();
                if (this.friendsCountReady) {
                    GLLib.debugPrint("Facebook Worker: Facebook Friends Amount is ready.");
                    this.reportSuccess(4, SocialBridge.getRequestCount());
                }
            }
        }
        else {
            // While logged out, loggedIn mirrors the bridge sign-in state; becoming signed in
            // answers slot 1 with success, and with no login callback waiting, dispatchCallback
            // only logs a warning.
            if (this.loggedIn != SocialBridge.isSignedIn()) {
                GLLib.debugPrint("Facebook Worker: Change in login status. Connected to Facebook. SocialNetwork.isLoggedIn()=" + SocialBridge.isSignedIn());
            }
            this.loggedIn = SocialBridge.isSignedIn();
            if (this.loggedIn) {
                this.reportSuccess(1, "Logged in Facebook successfully");
            }
        }
        // Runs on every call, logged in or not.
        this.checkTimeouts();
    }
}
