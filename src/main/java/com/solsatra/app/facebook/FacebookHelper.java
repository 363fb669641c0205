/*
 * Wraps the Facebook Android SDK for the app: login with read, friends or publish permissions,
 * fetching the user's profile and friend lists through Graph requests, sharing links, sending game
 * requests, and caching friend photos on disk. All state is static, and the call order matters.
 * onCreate must run first, because init and every login path use the activity and callback manager
 * it creates. onActivityResult must forward results so the registered callbacks fire. Work that
 * waits on a permission login is recorded in pending flags and fields, and onResume replays it.
 * Downloaded photos go into one append-only file, indexed per id by offset and length tables.
 */
package com.solsatra.app.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.solsatra.android.GAND.GloftMPMP.R;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.SocialTracker;
import com.solsatra.android.wrapper.WrapperConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Never instantiated in the code shown here; every member is static, so there is one shared
 * Facebook session and one photo cache per process.
 */
public class FacebookHelper
{
    /**
     * Set by handleLoginResult to only the permissions granted by the most recent login, because
     * the list is cleared first. hasPublishPermission reads only this list, and hasPermission uses
     * it only when no token is cached.
     */
    private static ArrayList<String> grantedPermissions;
    /**
     * Created in onCreate. The login, share and game-request callbacks are all registered on it,
     * and onActivityResult feeds it, so it is null until onCreate has run.
     */
    private static CallbackManager callbackManager;
    /**
     * The nine pendingPost fields hold the arguments of a post that is waiting for publish
     * permission. postWithPublishPermission stores them and onResume passes them back in the same
     * order.
     */
    private static String pendingPostCaption;
    private static String pendingPostDescription;
    private static String pendingPostLink;
    private static String pendingPostPicture;
    private static String pendingPostSource;
    private static String pendingPostMessage;
    private static String pendingPostTitle;
    private static String pendingPostPlaceId;
    private static String pendingPostHashtag;
    /**
     * Cleared by logout; isFriendsFlowActive reports it.
     */
    public static boolean friendsFlowActive = false;
    @SuppressLint({ "StaticFieldLeak" })
    protected static Activity activity;
    protected static Profile currentProfile;
    protected static String userInfo;
    private static ProfileTracker profileTracker;
    private static AccessTokenTracker accessTokenTracker;
    @SuppressLint({ "StaticFieldLeak" })
    private static ShareDialog shareDialog;
    private static GameRequestDialog gameRequestDialog;
    /**
     * resetState replaces this with a new list rather than clearing it, so a reference taken
     * earlier still sees the old friends.
     */
    protected static FriendList<FriendInfo> friendList = new FriendList<FriendInfo>();
    /**
     * Returned by getFriendIndex and reset to 0 on logout.
     */
    static int friendIndex = 0;
    /**
     * resetState sets this to true; queuePhotoDownload and preloadPendingPhotos set it back to
     * false.
     */
    static boolean isRefreshing;
    /**
     * Requested picture size in pixels. It goes into every picture field, for example
     * picture.width(50).height(50), and is the target size when a cached photo is scaled.
     */
    public static int photoWidth = 50;
    public static int photoHeight = 50;
    static RetryLimiter cacheEntryStore = new RetryLimiter();
    /**
     * Set by init. getPhotoUrl joins the two values as an app access token.
     */
    static String appId = "";
    static String appKey = "";
    /**
     * Null after resetState. getCurrentUser hides the null, and getPhotoUrl compares ids against
     * it first.
     */
    protected static FriendInfo currentUser = null;
    /**
     * Maps a user id to its looked-up picture URL. A null value means the lookup was started or
     * failed, so the id is not fetched again until the map is cleared by init, login, logout or
     * clearPhotoUrlCache.
     */
    private static HashMap<String, URL> photoUrlCache = new HashMap<String, URL>();
    /**
     * Reset to false on each login call.
     */
    static boolean loginAttempted = false;
    static boolean pendingPublish = false;
    /**
     * A negative value means no limit parameter is sent. setFriendLimit sets it, and
     * requestFriendsPermission resets it to -1.
     */
    static int friendLimit = -1;
    /**
     * The three pending load flags are set when a permission login is started and consumed by
     * processPendingLoads in onResume.
     */
    static boolean pendingFriendsLoad = false;
    static boolean pendingInvitableLoad = false;
    static boolean pendingFriendsPhotoLoad = false;
    static boolean pendingUnused = false;
    static boolean friendsLoaded = false;
    public static boolean friendsReady = false;
    public static boolean photosReady = false;
    /**
     * Permission lists. Each friends and publish check reads element 0 of its singleton list.
     */
    private static final List<String> readPermissions = Arrays.asList("public_profile", "email");
    private static final List<String> friendsPermission = Collections.singletonList("user_friends");
    private static final List<String> emailPermission = Collections.singletonList("email");
    private static final List<String> publishPermission = Collections.singletonList("publish_actions");
    private static final List<String> publishPermissionList = Collections.singletonList("publish_actions");
    /**
     * String resource ids for the cannot-go-back message, one slot per language index. Several
     * slots reuse the same id.
     */
    public static int[] cannotGoBackStringIds = { R.string.SOCIAL_CANNOT_GO_BACK_EN, R.string.SOCIAL_CANNOT_GO_BACK_DE,
            R.string.SOCIAL_CANNOT_GO_BACK_FR, R.string.SOCIAL_CANNOT_GO_BACK_IT, R.string.SOCIAL_CANNOT_GO_BACK_SP,
            R.string.SOCIAL_CANNOT_GO_BACK_BR, R.string.SOCIAL_CANNOT_GO_BACK_BR, R.string.SOCIAL_CANNOT_GO_BACK_JP,
            R.string.SOCIAL_CANNOT_GO_BACK_CN, R.string.SOCIAL_CANNOT_GO_BACK_KR, R.string.SOCIAL_CANNOT_GO_BACK_RU,
            R.string.SOCIAL_CANNOT_GO_BACK_TR, R.string.SOCIAL_CANNOT_GO_BACK_PL, R.string.SOCIAL_CANNOT_GO_BACK_EN,
            R.string.SOCIAL_CANNOT_GO_BACK_EN, R.string.SOCIAL_CANNOT_GO_BACK_TH, R.string.SOCIAL_CANNOT_GO_BACK_VI,
            R.string.SOCIAL_CANNOT_GO_BACK_AR, R.string.SOCIAL_CANNOT_GO_BACK_EN, R.string.SOCIAL_CANNOT_GO_BACK_ZT,
            R.string.SOCIAL_CANNOT_GO_BACK_CN, R.string.SOCIAL_CANNOT_GO_BACK_CN, R.string.SOCIAL_CANNOT_GO_BACK_SP };
    /**
     * Cached token. Many requests and shares do nothing while it is null. init fills it from the
     * SDK when the user is already logged in, and logout clears it.
     */
    static AccessToken accessToken;
    /**
     * loadedIds and loadedUrls are appended together by queuePhotoDownload, so they act as
     * parallel lists. Re-queuing an id removes it from failedIds and failedUrls. resetPhotoStorage
     * replaces all five lists.
     */
    static ArrayList<String> loadedIds = new ArrayList<String>();
    static ArrayList<String> failedIds = new ArrayList<String>();
    static ArrayList<String> queuedIds = new ArrayList<String>();
    static ArrayList<URL> loadedUrls = new ArrayList<URL>();
    static ArrayList<URL> failedUrls = new ArrayList<URL>();
    /**
     * Number of photo download threads counted as running. queuePhotoDownload will not start one
     * when two are already counted.
     */
    static int activeDownloads = 0;
    static Object lock = new Object();
    /**
     * Set to the cache file's length when the append stream is reopened. That is 0 when the delete
     * just before it succeeded.
     */
    static int photoFileLength = 0;
    /**
     * Per-id byte offset and byte length of a photo inside the single cache file. A length of 0
     * means no bytes are stored yet, and openCachedPhoto then returns null.
     */
    static Hashtable<String, Integer> photoOffsets = new Hashtable<String, Integer>();
    static Hashtable<String, Integer> photoLengths = new Hashtable<String, Integer>();
    /**
     * Buffered append stream into the photo cache file. resetPhotoStorage closes it before opening
     * a new one.
     */
    static OutputStream photoCacheStream;
    /**
     * 1 selects me/friends and 2 selects me/invitable_friends. With any other value,
     * loadInvitableFriends and loadFriendsWithPhotos return without sending a request.
     */
    static int friendsListType;
    /**
     * Reset to 0 each time a download is queued.
     */
    static int downloadCounter = 0;
    static GraphRequest friendsRequest;
    
    /**
     * Builds a FriendInfo from one Graph friend object, copying only the keys that are present, so
     * missing keys keep FriendInfo's defaults. A JSON or URL error is printed and the partly
     * filled object is still returned, so the result is never null. For example,
     * {"id":"7","name":"Ann"} gives id 7 and name Ann, with no names, flag or avatar set.
     */
    static FriendInfo parseFriend(final JSONObject jsonObject) {
        final String s = "Friend data:" + jsonObject.toString();
        final FriendInfo friendInfo = new FriendInfo();
        try {
            if (jsonObject.has("id")) {
                friendInfo.setId(jsonObject.getString("id"));
                final String s2 = "Friend id:" + friendInfo.getId();
            }
            if (jsonObject.has("first_name")) {
                friendInfo.setFirstName(jsonObject.getString("first_name"));
                final String s3 = "Friend first name:" + friendInfo.getFirstName();
            }
            if (jsonObject.has("last_name")) {
                friendInfo.setLastName(jsonObject.getString("last_name"));
                final String s4 = "Friend last name:" + friendInfo.getLastName();
            }
            if (jsonObject.has("name")) {
                friendInfo.setName(jsonObject.getString("name"));
                final String s5 = "Friend name:" + friendInfo.getName();
            }
            if (jsonObject.has("installed")) {
                friendInfo.setInstalled(jsonObject.getBoolean("installed"));
                final String s6 = "Friend installed:" + String.valueOf(friendInfo.isInstalled());
            }
            // The avatar sits at picture.data.url. Each level is checked with has first, so a
            // friend without a picture is not an error.
            if (jsonObject.has("picture") && jsonObject.getJSONObject("picture").has("data") && jsonObject.getJSONObject("picture").getJSONObject("data").has("url")) {
                final String string = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
                if (string != null) {
                    friendInfo.setAvatarUrl(new URL(stripEscapes(string)));
                    final String s7 = "Friend photo:" + friendInfo.getAvatarUrl().toString();
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        catch (MalformedURLException ex2) {
            ex2.printStackTrace();
        }
        return friendInfo;
    }
    
    /**
     * Needs onCreate to have created the activity and callback manager. It registers the default
     * login callback and the share and game-request dialog callbacks, and fetches the profile when
     * a session already exists. It then wipes the photo cache file and the URL cache, so photos
     * are downloaded again after each init.
     */
    public static void init(final String s, final String s2) {
        FacebookHelper.appId = s;
        FacebookHelper.appKey = s2;
        FacebookSdk.setApplicationId(FacebookHelper.appId);
        registerLoginCallback(new LoginCallback());
        FacebookHelper.shareDialog = new ShareDialog(FacebookHelper.activity);
        FacebookHelper.shareDialog.registerCallback(FacebookHelper.callbackManager, new StoryShareCallback());
        FacebookHelper.gameRequestDialog = new GameRequestDialog(FacebookHelper.activity);
        FacebookHelper.gameRequestDialog.registerCallback(FacebookHelper.callbackManager, new GameRequestCallback());
        // Requires both a current profile and a token. If only the token survived, no profile
        // request is sent.
        if (isLoggedIn()) {
            if (FacebookHelper.accessToken == null) {
                FacebookHelper.accessToken = AccessToken.getCurrentAccessToken();
                final String s3 = "Set mToken = " + FacebookHelper.accessToken;
            }
            if (FacebookHelper.accessToken != null) {
                requestMeFields(FacebookHelper.accessToken, "id", "name", "first_name", "middle_name", "last_name", "locale", "scores", "cover", "photos");
            }
        }
        resetPhotoStorage();
        clearPhotoUrlCache();
    }
    
    /**
     * Opens the game-request dialog filtered to people who do not use the app.
     */
    public static void sendAppNonUsersRequest(final String s, final String s2) {
        sendGameRequest("APP_NON_USERS", s, s2);
    }
    
    /**
     * Does nothing when already logged in. Otherwise it registers LoginCallback2 in place of
     * init's callback, and loginWithReadPermissions then wipes friend state and photo storage
     * before the login screen opens.
     */
    public static void login() {
        FacebookHelper.loginAttempted = false;
        if (!isLoggedIn()) {
            registerLoginCallback(new LoginCallback2());
            FacebookHelper.photoUrlCache.clear();
            loginWithReadPermissions(FacebookHelper.readPermissions);
        }
    }
    
    /**
     * Clears local friend, photo and URL state first, then drops the cached token. The SDK logout
     * runs only when the SDK still holds a token.
     */
    public static void logout() {
        FacebookHelper.friendsFlowActive = false;
        resetState();
        resetPhotoStorage();
        FacebookHelper.friendIndex = 0;
        FacebookHelper.photoUrlCache.clear();
        if (AccessToken.getCurrentAccessToken() != null) {
            if (FacebookHelper.accessToken != null) {
                FacebookHelper.accessToken = null;
            }
            LoginManager.getInstance().logOut();
        }
    }
    
    /**
     * Both the SDK profile and the SDK token must exist; the cached accessToken field is not
     * consulted.
     */
    public static boolean isLoggedIn() {
        return Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null;
    }
    
    /**
     * Starts from empty friend state and re-requests the profile, including installed. Without
     * user_friends, a friends login starts and pendingFriendsLoad makes onResume load the friends
     * once the permission is present. With it, friends load at once. The profile request uses the
     * cached token, which may be null here.
     */
    public static void requestFriendsPermission() {
        resetState();
        FacebookHelper.friendLimit = -1;
        requestMeFields(FacebookHelper.accessToken, "id", "name", "first_name", "middle_name", "last_name", "locale", "scores", "cover", "photos", "installed");
        if (!hasPermission(FacebookHelper.friendsPermission.get(0))) {
            loginForFriends(FacebookHelper.friendsPermission);
            FacebookHelper.pendingFriendsLoad = true;
        }
        else {
            loadCurrentUserFriends();
        }
    }
    
    public static boolean isFriendsFlowActive() {
        return FacebookHelper.friendsFlowActive;
    }
    
    /**
     * Both flags must be true. resetState clears both, and the code that sets them to true lies
     * outside this class.
     */
    public static boolean isFriendsReady() {
        return FacebookHelper.friendsLoaded && FacebookHelper.friendsReady;
    }
    
    public static boolean arePhotosReady() {
        return FacebookHelper.photosReady;
    }
    
    /**
     * Never returns null, but the empty FriendInfo it builds is not stored, so each call without a
     * user gets a new object.
     */
    public static FriendInfo getCurrentUser() {
        return (FacebookHelper.currentUser != null) ? FacebookHelper.currentUser : new FriendInfo();
    }
    
    static int getFriendIndex() {
        return FacebookHelper.friendIndex;
    }
    
    public static int getFriendCount() {
        return (FacebookHelper.friendList != null) ? FacebookHelper.friendList.getCount() : 0;
    }
    
    /**
     * Each pending flag triggers its loader only when user_friends is now granted. All flags are
     * cleared either way, so a refused permission drops the request instead of retrying it on the
     * next resume.
     */
    private static void processPendingLoads() {
        final String s = FacebookHelper.friendsPermission.get(0);
        if (FacebookHelper.pendingFriendsLoad && hasPermission(s)) {
            loadCurrentUserFriends();
        }
        if (FacebookHelper.pendingFriendsPhotoLoad && hasPermission(s)) {
            loadInvitableFriends();
        }
        if (FacebookHelper.pendingInvitableLoad && hasPermission(s)) {
            loadFriendsWithPhotos();
        }
        FacebookHelper.pendingFriendsLoad = false;
        FacebookHelper.pendingFriendsPhotoLoad = false;
        FacebookHelper.pendingInvitableLoad = false;
        FacebookHelper.pendingUnused = false;
    }
    
    public static void clearPhotoUrlCache() {
        if (FacebookHelper.photoUrlCache != null) {
            FacebookHelper.photoUrlCache.clear();
        }
    }
    
    /**
     * Marks a refresh in progress and clears readiness, the current user and the friend list. It
     * does not touch the photo cache; resetPhotoStorage does that.
     */
    public static void resetState() {
        FacebookHelper.isRefreshing = true;
        FacebookHelper.friendsLoaded = false;
        FacebookHelper.friendsReady = false;
        FacebookHelper.photosReady = false;
        FacebookHelper.currentUser = null;
        FacebookHelper.friendList = new FriendList<FriendInfo>();
        FacebookHelper.friendsRequest = null;
    }
    
    /**
     * Delegates to DeviceInfo; the share methods pass this value to SocialTracker.
     */
    public static int getSdkVersion() {
        return DeviceInfo.getSdkVersion();
    }
    
    /**
     * Sends a request without a fields parameter, so the Graph default fields come back, and
     * FriendsJsonCallback handles the reply. Nothing is sent without a cached token or with an
     * unknown list type.
     */
    private static void loadInvitableFriends() {
        final FriendsJsonCallback friendsJsonCallback = new FriendsJsonCallback();
        if (FacebookHelper.accessToken != null) {
            String s = null;
            if (FacebookHelper.friendsListType == 1) {
                s = "me/friends";
            }
            else {
                if (FacebookHelper.friendsListType != 2) {
                    return;
                }
                s = "me/invitable_friends";
            }
            new GraphRequest(FacebookHelper.accessToken, s, null, HttpMethod.GET, friendsJsonCallback).executeAsync();
        }
    }
    
    /**
     * Returns a new FriendsPageCallback for each request.
     */
    private static GraphRequest.Callback createFriendsCallback() {
        return new FriendsPageCallback();
    }
    
    /**
     * The field names go through a HashSet, so their order in the joined fields string is
     * unspecified; the Graph API does not depend on it. With a 50x50 size the picture entry reads
     * picture.width(50).height(50). A friendLimit of 25 adds limit=25. If no token is cached, the
     * SDK's current token is used instead.
     */
    private static void loadFriendsWithPhotos() {
        final String[] fields = { "id", "name", "first_name", "last_name", "middle_name", "installed", "locale" };
        final HashSet<String> set = new HashSet<String>();
        set.addAll(Arrays.asList(fields));
        final String s = "picture.width(" + FacebookHelper.photoWidth + ").height(" + FacebookHelper.photoHeight + ")";
        if (s != null) {
            set.add(s);
        }
        final Bundle bundle = new Bundle();
        bundle.putString("fields", TextUtils.join(",", set));
        if (FacebookHelper.friendLimit >= 0) {
            bundle.putString("limit", "" + FacebookHelper.friendLimit);
        }
        AccessToken currentAccessToken = FacebookHelper.accessToken;
        if (currentAccessToken == null) {
            currentAccessToken = AccessToken.getCurrentAccessToken();
        }
        if (currentAccessToken != null) {
            GraphRequest request = null;
            if (FacebookHelper.friendsListType == 1) {
                request = new GraphRequest(currentAccessToken, "me/friends", bundle, HttpMethod.GET, createFriendsCallback());
            }
            else {
                if (FacebookHelper.friendsListType != 2) {
                    return;
                }
                request = new GraphRequest(currentAccessToken, "me/invitable_friends", bundle, HttpMethod.GET, createFriendsCallback());
            }
            request.executeAsync();
        }
    }
    
    /**
     * Runs ProfileRefreshTask on the UI thread of DeviceInfo's activity.
     */
    public static void refreshOnUiThread() {
        DeviceInfo.getActivity().runOnUiThread(new ProfileRefreshTask());
    }
    
    /**
     * Falls back to /me/friends while the current user or its id is unknown.
     */
    private static void loadCurrentUserFriends() {
        if (FacebookHelper.currentUser == null || FacebookHelper.currentUser.getId() == null) {
            loadFriends(null);
        }
        else {
            loadFriends(FacebookHelper.currentUser.getId());
        }
    }
    
    /**
     * Each call passes a null id, so no id is queued and only the worker limit is checked. Two
     * calls can fill both download slots.
     */
    public static void preloadPendingPhotos() {
        FacebookHelper.isRefreshing = false;
        for (int i = 0; i < 2; ++i) {
            queuePhotoDownload((String)null, (URL)null);
        }
    }
    
    /**
     * Replaces every index table and list, then deletes the photo file and the two side files,
     * ignoring any failure. It then recreates the folder and closes the old stream, which flushes
     * its buffered bytes, before opening a new append stream. Any failure in that second step is
     * caught and recorded only in an unused string.
     */
    public static void resetPhotoStorage() {
        FacebookHelper.photoOffsets = new Hashtable<String, Integer>();
        FacebookHelper.photoLengths = new Hashtable<String, Integer>();
        FacebookHelper.loadedIds = new ArrayList<String>();
        FacebookHelper.failedIds = new ArrayList<String>();
        FacebookHelper.queuedIds = new ArrayList<String>();
        FacebookHelper.loadedUrls = new ArrayList<URL>();
        FacebookHelper.failedUrls = new ArrayList<URL>();
        try {
            deleteFile("facebook/Facebook_photos");
            DeviceInfo.getActivity().deleteFile("FileOfOffsets");
            DeviceInfo.getActivity().deleteFile("FileOfLengths");
        }
        catch (Exception ex) {}
        try {
            getAppFile("facebook").mkdir();
            if (FacebookHelper.photoCacheStream != null) {
                FacebookHelper.photoCacheStream.close();
            }
            FacebookHelper.photoFileLength = (int)getAppFile("facebook/Facebook_photos").length();
            // All downloaded photos are appended to one cache file
            FacebookHelper.photoCacheStream = new BufferedOutputStream(openFileForWrite("facebook/Facebook_photos", Context.MODE_APPEND), 16384);
        }
        catch (Exception ex2) {
            final String s = "Facebook: exception create photo folder " + ex2.toString();
        }
    }
    
    /**
     * Registers FriendPermissionCallback and asks for publish_actions. Nothing happens while no
     * activity is set.
     */
    private static void loginWithPublishPermissions() {
        if (FacebookHelper.activity != null) {
            registerLoginCallback(new FriendPermissionCallback());
            LoginManager.getInstance().logInWithPublishPermissions(FacebookHelper.activity, FacebookHelper.publishPermissionList);
        }
    }
    
    /**
     * The type of the default argument picks the getter, and the default itself is never returned.
     * A missing key, a null argument, an unsupported default type or a parse error all give null.
     * For example, a default of 0 reads through getInt, and org.json turns the string "12" into
     * 12. A Float default yields a Double.
     */
    public static Object getJsonValue(final JSONObject jsonObject, final String s, final Object o) {
        if (jsonObject != null && o != null && s != null && jsonObject.has(s)) {
            try {
                if (o instanceof String) {
                    return jsonObject.getString(s);
                }
                if (o instanceof Integer) {
                    return jsonObject.getInt(s);
                }
                if (o instanceof Long) {
                    return jsonObject.getLong(s);
                }
                if (o instanceof Double || o instanceof Float) {
                    return jsonObject.getDouble(s);
                }
                if (o instanceof Boolean) {
                    return jsonObject.getBoolean(s);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Returns null when the key is missing or its value is not an object. Parse errors are
     * printed, not thrown.
     */
    public static JSONObject getJsonObject(final JSONObject jsonObject, final String s) {
        if (jsonObject != null && s != null && jsonObject.has(s)) {
            try {
                return jsonObject.getJSONObject(s);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Joins the field names with commas, so ("id","name") becomes id,name and no names give an
     * empty fields value. The token is handed to ProfileCallback too, and the request runs
     * asynchronously.
     */
    public static void requestMeFields(final AccessToken accessToken, final String... array) {
        final GraphRequest newMeRequest = GraphRequest.newMeRequest(accessToken, new ProfileCallback(accessToken));
        final Bundle parameters = new Bundle();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            sb.append(array[i]);
            if (i < array.length - 1) {
                sb.append(",");
            }
        }
        parameters.putString("fields", sb.toString());
        newMeRequest.setParameters(parameters);
        newMeRequest.executeAsync();
    }
    
    /**
     * All login callbacks go through the one callback manager created in onCreate.
     */
    private static void registerLoginCallback(final FacebookCallback<LoginResult> facebookCallback) {
        LoginManager.getInstance().registerCallback(FacebookHelper.callbackManager, facebookCallback);
    }
    
    /**
     * A null result or a null permission set leaves the current list untouched. Otherwise the list
     * is emptied and refilled, so earlier grants not repeated in this result are forgotten.
     */
    static void handleLoginResult(final LoginResult loginResult) {
        if (loginResult != null) {
            final Set<String> recentlyGrantedPermissions = loginResult.getRecentlyGrantedPermissions();
            if (recentlyGrantedPermissions != null) {
                if (FacebookHelper.grantedPermissions == null) {
                    FacebookHelper.grantedPermissions = new ArrayList<String>();
                }
                FacebookHelper.grantedPermissions.clear();
                for (final String s : recentlyGrantedPermissions) {
                    FacebookHelper.grantedPermissions.add(s);
                    final String s2 = "Facebook publish per: " + s;
                }
            }
        }
    }
    
    /**
     * For a non-null id, a (0,0) index entry is created if none exists, which also makes the
     * photoLengths lookup below safe. While nothing is stored for the id, it is recorded once in
     * loadedIds along with its URL. For example, queuing id 42 twice adds 42 and its URL only the
     * first time. A null id skips all bookkeeping and only tries to start a worker.
     */
    public static void queuePhotoDownload(final String s, final URL url) {
        FacebookHelper.isRefreshing = false;
        FacebookHelper.downloadCounter = 0;
        if (s != null) {
            if (!FacebookHelper.photoOffsets.containsKey(s)) {
                putCacheEntry(s, 0, 0);
            }
            if (FacebookHelper.photoLengths.get(s).intValue() == 0 && !FacebookHelper.loadedIds.contains(s)) {
                FacebookHelper.loadedIds.add(s);
                if (FacebookHelper.failedIds.contains(s)) {
                    FacebookHelper.failedIds.remove(s);
                }
                FacebookHelper.loadedUrls.add(url);
                if (FacebookHelper.failedUrls.contains(url)) {
                    FacebookHelper.failedUrls.remove(url);
                }
            }
        }
        // At most two download threads run at the same time
        if (FacebookHelper.activeDownloads < 2) {
            ++FacebookHelper.activeDownloads;
            new Thread(new PhotoDownloadRunnable()).start();
        }
    }
    
    /**
     * The first list becomes the recipients and the dialog opens only when the SDK reports it can.
     * When the recipients are null, the dialog lets the user choose.
     */
    private static void sendGameRequestTo(final List<String> list, final List<String> list2, final String s, final String s2) {
        final GameRequestContent build = new GameRequestContent.Builder().setMessage(s).setData(s2).setRecipients(list).build();
        if (GameRequestDialog.canShow()) {
            GameRequestDialog.show(FacebookHelper.activity, build);
        }
    }
    
    /**
     * Ids are collected only while the friend list is non-empty, so with no loaded friends the
     * request goes out with null recipients. The first array becomes the recipients passed on.
     */
    public static void sendGameRequestToFriends(final FriendInfo[] array, final FriendInfo[] array2, final String s, final String s2) {
        ArrayList<String> list = null;
        ArrayList<String> list2 = null;
        if (getFriendCount() > 0) {
            if (array2 != null && array2.length > 0) {
                list = new ArrayList<String>();
                for (final FriendInfo friendInfo : array2) {
                    list.add(friendInfo.getId());
                }
            }
            if (array != null && array.length > 0) {
                list2 = new ArrayList<String>();
                for (int length2 = array.length, j = 0; j < length2; ++j) {
                    list2.add(array[j].getId());
                }
            }
        }
        sendGameRequestTo(list2, list, s, s2);
    }
    
    /**
     * Returns null when the key is missing or its value is not an array.
     */
    public static JSONArray getJsonArray(final JSONObject jsonObject, final String s) {
        if (jsonObject != null && s != null && jsonObject.has(s)) {
            try {
                return jsonObject.getJSONArray(s);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Affects only requests and scaling done after the call, so it has to come before friends or
     * photos are loaded.
     */
    public static void setPhotoSize(final int photoWidth, final int photoHeight) {
        FacebookHelper.photoWidth = photoWidth;
        FacebookHelper.photoHeight = photoHeight;
    }
    
    /**
     * Without publish permission, a publish login starts, the arguments are saved and
     * pendingPublish is set. onResume then posts them once permission is present, and clears the
     * flag either way. If starting the login throws, the post is shared through the API at once.
     * With the permission already granted, it posts directly.
     */
    public static void postWithPublishPermission(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7, final String s8, final String s9) {
        if (!hasPublishPermission()) {
            try {
                loginWithPublishPermissions();
                FacebookHelper.pendingPostCaption = s;
                FacebookHelper.pendingPostDescription = s2;
                FacebookHelper.pendingPostLink = s3;
                FacebookHelper.pendingPostPicture = s4;
                FacebookHelper.pendingPostSource = s5;
                FacebookHelper.pendingPostMessage = s6;
                FacebookHelper.pendingPostTitle = s7;
                FacebookHelper.pendingPostPlaceId = s8;
                FacebookHelper.pendingPostHashtag = s9;
                FacebookHelper.pendingPublish = true;
            }
            catch (Exception ex) {
                final String s10 = "Post exception: " + ex.toString();
                shareViaApi(s, s2, s3, s4, s5, s6, s7, s8, s9);
            }
        }
        else {
            shareViaApi(s, s2, s3, s4, s5, s6, s7, s8, s9);
        }
    }
    
    /**
     * Shares through the dialog with no permission check; only a cached token is needed.
     */
    public static void shareLink(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7, final String s8, final String s9) {
        shareViaDialog(s, s2, s3, s4, s5, s6, s7, s8, s9);
    }
    
    /**
     * Removes every backslash, not only those before slashes.
     */
    private static String stripEscapes(final String s) {
        return s.replace(String.valueOf('\\'), "");
    }
    
    /**
     * Lookup order: the current user, a linear scan of the friend list, the URL cache, and finally
     * a Graph request signed with the app token. The id is stored with a null value before the
     * request, so a failed lookup returns null on later calls without being retried. For id 42 at
     * 50x50, the query is 42?access_token=...&fields=picture.width%2850%29.height%2850%29, because
     * URL encoding turns parentheses into %28 and %29 and the bar into %7C.
     */
    static URL getPhotoUrl(final String s) {
        if (FacebookHelper.currentUser == null || !s.equals(FacebookHelper.currentUser.getId())) {
            for (int friendCount = getFriendCount(), i = 0; i < friendCount; ++i) {
                final FriendInfo friendAt = getFriendAt(i);
                if (s.equals(friendAt.getId())) {
                    return friendAt.getAvatarUrl();
                }
            }
            if (FacebookHelper.photoUrlCache.size() > 0 && FacebookHelper.photoUrlCache.containsKey(s)) {
                return FacebookHelper.photoUrlCache.get(s);
            }
            FacebookHelper.photoUrlCache.put(s, null);
            // App access token in the form "<app id>|<app key>"
            String s2 = FacebookHelper.appId + "|" + FacebookHelper.appKey;
            String s3 = "picture.width(" + FacebookHelper.photoWidth + ").height(" + FacebookHelper.photoHeight + ")";
            try {
                s2 = URLEncoder.encode(s2, "UTF-8");
                s3 = URLEncoder.encode(s3, "UTF-8");
            }
            catch (UnsupportedEncodingException ex2) {
                final String s4 = "Facebook: getPhotoUrl: Error: " + ex2.toString();
                ex2.printStackTrace();
            }
            final String response = DeviceInfo.httpGet("https://graph.facebook.com/" + s + "?access_token=" + s2 + "&fields=" + s3);
            if (response != null) {
                try {
                    if (response.compareTo("") != 0) {
                        final JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            final JSONObject jsonObject2 = jsonObject.getJSONObject("picture");
                            if (jsonObject2 != null) {
                                final JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
                                if (jsonObject3 != null) {
                                    try {
                                        final URL avatarUrl = new URL(jsonObject3.getString("url"));
                                        FacebookHelper.photoUrlCache.put(s, avatarUrl);
                                        return avatarUrl;
                                    }
                                    catch (MalformedURLException ex) {}
                                }
                            }
                        }
                    }
                }
                catch (JSONException ex3) {
                    final String s5 = "Facebook: getPhotoUrl: Error: " + ex3.toString();
                    ex3.printStackTrace();
                }
            }
            return null;
        }
        return FacebookHelper.currentUser.getAvatarUrl();
    }
    
    /**
     * With no download running, a thread starts at once. While downloads run and fewer than two
     * ids are queued, an id already in loadedIds or failedIds is queued instead, and an unknown id
     * still gets its own thread. Once two ids are queued, the request is dropped. Example: one
     * download active, empty queue, id 42 already loaded, so 42 is queued and no thread starts.
     */
    public static void requestPhotoLoad(final String s) {
        boolean b = true;
        if (FacebookHelper.activeDownloads > 0) {
            if (FacebookHelper.queuedIds.size() < 2) {
                if (FacebookHelper.loadedIds.contains(s) || FacebookHelper.failedIds.contains(s)) {
                    FacebookHelper.queuedIds.add(s);
                    b = false;
                }
            }
            else {
                b = false;
            }
        }
        if (b) {
            new Thread(new AvatarLoadTask(s)).start();
        }
    }
    
    /**
     * Same as requestPhotoLoad.
     */
    public static void preloadPhoto(final String s) {
        requestPhotoLoad(s);
    }
    
    /**
     * Copies one photo out of the shared cache file. It skips to the stored offset and reads the
     * stored length, so offset 1200 with length 3000 returns bytes 1200 to 4199. A zero length
     * returns null. An id with no index entry throws on unboxing, and read errors are caught
     * silently.
     */
    public static InputStream openCachedPhoto(final String s) {
        final int intValue = FacebookHelper.photoOffsets.get(s);
        final int intValue2 = FacebookHelper.photoLengths.get(s);
        ByteArrayInputStream stream;
        if (intValue2 == 0) {
            stream = null;
        }
        else {
            final byte[] array = new byte[intValue2];
            try {
                final InputStream bufferedInputStream = new BufferedInputStream(openFileForRead("facebook/Facebook_photos"));
                bufferedInputStream.skip(intValue);
                bufferedInputStream.read(array);
                bufferedInputStream.close();
            }
            catch (Exception ex) {}
            stream = new ByteArrayInputStream(array);
        }
        return stream;
    }
    
    /**
     * Uses /me/friends, or /<id>/friends when an id is given. The fields ask for names, the sized
     * picture and installed, and FriendsFetchCallback receives the reply. No request is sent
     * without a cached token.
     */
    private static void loadFriends(final String s) {
        String s2 = "/me/friends";
        if (s != null && !s.isEmpty()) {
            s2 = "/" + s + "/friends";
        }
        if (FacebookHelper.accessToken != null) {
            final Bundle parameters = new Bundle();
            parameters.putString("fields", "id,first_name,middle_name,last_name,name,picture.width(" + FacebookHelper.photoWidth + ").height(" + FacebookHelper.photoHeight + "),installed");
            if (FacebookHelper.friendLimit >= 0) {
                parameters.putString("limit", "" + FacebookHelper.friendLimit);
            }
            final GraphRequest friendsRequest = new GraphRequest(FacebookHelper.accessToken, s2, null, HttpMethod.GET, new FriendsFetchCallback());
            friendsRequest.setParameters(parameters);
            friendsRequest.executeAsync();
        }
    }
    
    /**
     * The cached token's permission set wins whenever a token exists. Otherwise the last login's
     * grant list is used, and false is returned if there is none.
     */
    private static boolean hasPermission(final String s) {
        return (FacebookHelper.accessToken != null) ? FacebookHelper.accessToken.getPermissions().contains(s) : (FacebookHelper.grantedPermissions != null && FacebookHelper.grantedPermissions.contains(s));
    }
    
    /**
     * Internal-storage file names may not contain path separators, so a/b is stored as the flat
     * name a\b. The same mapping is used by openFileForRead, openFileForWrite and getAppFile, so
     * all four agree on where a path lives.
     */
    public static boolean deleteFile(final String s) {
        boolean b;
        if (WrapperConfig.useExternalStorage) {
            final File file = new File(DeviceInfo.getContext().getExternalFilesDir((String)null).getAbsolutePath() + "/" + s);
            b = file != null && file.delete();
        }
        else {
            b = DeviceInfo.getContext().getFileStreamPath(s.replace("/", "\\")).delete();
        }
        return b;
    }
    
    /**
     * Returns a photo scaled to the configured size when its bytes are cached. When they are not,
     * or anything throws (including an id with no index entry), it requests a download and returns
     * null, so callers should ask again later.
     */
    public static Image getNonFriendPhoto(final String s) {
        Image createScaled = null;
        try {
            if (s != null && s.length() > 0) {
                final InputStream openCachedPhoto = openCachedPhoto(s);
                if (openCachedPhoto != null) {
                    createScaled = Image.createScaled(openCachedPhoto, FacebookHelper.photoWidth, FacebookHelper.photoHeight);
                    openCachedPhoto.close();
                    final String s2 = "Facebook: create non-friends ID" + s + " p:" + createScaled;
                }
                else {
                    requestPhotoLoad(s);
                }
            }
        }
        catch (Exception ex) {
            requestPhotoLoad(s);
            return null;
        }
        return createScaled;
    }
    
    /**
     * Returns null if the file cannot be opened in either storage mode.
     */
    public static FileInputStream openFileForRead(final String s) {
        FileInputStream openFileInput = null;
        if (WrapperConfig.useExternalStorage) {
            final File file = new File(DeviceInfo.getContext().getExternalFilesDir((String)null).getAbsolutePath() + "/" + s);
            try {
                openFileInput = new FileInputStream(file);
            }
            catch (IOException ex) {
                final String s2 = "Facebook: openFileForRead error " + ex.toString();
            }
        }
        else {
            try {
                openFileInput = DeviceInfo.getContext().openFileInput(s.replace("/", "\\"));
            }
            catch (FileNotFoundException ex2) {}
        }
        return openFileInput;
    }
    
    /**
     * Uses the external files directory with the path as given, or the internal files directory
     * with slashes replaced by backslashes.
     */
    public static File getAppFile(final String s) {
        return WrapperConfig.useExternalStorage ? new File(DeviceInfo.getContext().getExternalFilesDir((String)null).getAbsolutePath() + "/" + s) : new File(DeviceInfo.getContext().getFilesDir().getAbsolutePath() + "/" + s.replace("/", "\\"));
    }
    
    /**
     * Overwrites any existing offset and length for the id.
     */
    static void putCacheEntry(final String s, final int n, final int n2) {
        FacebookHelper.photoOffsets.put(s, new Integer(n));
        FacebookHelper.photoLengths.put(s, new Integer(n2));
    }
    
    /**
     * Builds the link from the second, third, fifth, sixth, eighth and ninth arguments and shares
     * it without UI. The share is tracked with type 2 whenever a token exists, even when canShare
     * returns false. Without a cached token nothing happens.
     */
    static void shareViaApi(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7, final String s8, final String s9) {
        if (FacebookHelper.accessToken != null) {
            final ShareLinkContent build = new ShareLinkContent.Builder().setContentUrl(Uri.parse(s2)).setContentTitle(s3).setShareHashtag(new ShareHashtag.Builder().setHashtag(s9).build()).setContentDescription(s5).setImageUrl(Uri.parse(s6)).setPlaceId(s8).build();
            final ShareApi shareApi = new ShareApi(build);
            if (shareApi.canShare()) {
                shareApi.share(new ShareCallback());
            }
            SocialTracker.trackShare(2, getSdkVersion());
        }
    }
    
    /**
     * Same content as shareViaApi, but shown in the share dialog registered in init and tracked
     * with type 1.
     */
    static void shareViaDialog(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7, final String s8, final String s9) {
        if (FacebookHelper.accessToken != null) {
            final ShareLinkContent build = new ShareLinkContent.Builder().setContentUrl(Uri.parse(s2)).setContentTitle(s3).setShareHashtag(new ShareHashtag.Builder().setHashtag(s9).build()).setContentDescription(s5).setImageUrl(Uri.parse(s6)).setPlaceId(s8).build();
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                FacebookHelper.shareDialog.show(build);
            }
            SocialTracker.trackShare(1, getSdkVersion());
        }
    }
    
    /**
     * Returns the raw access token string, taken from the cached token first and then the SDK's
     * current token, or null when neither exists.
     */
    public static String getPassword() {
        String token = null;
        if (FacebookHelper.accessToken == null) {
            if (AccessToken.getCurrentAccessToken() != null) {
                token = AccessToken.getCurrentAccessToken().getToken();
            }
        }
        else {
            token = FacebookHelper.accessToken.getToken();
        }
        return token;
    }
    
    /**
     * Clears friend state and deletes cached photos before the login starts, even when no activity
     * is set and the login never opens.
     */
    public static void loginWithReadPermissions(final List<String> list) {
        resetState();
        resetPhotoStorage();
        final String s = "Facebook: login " + list.size();
        if (FacebookHelper.activity != null) {
            LoginManager.getInstance().logInWithReadPermissions(FacebookHelper.activity, list);
        }
    }
    
    /**
     * Reads only the last login's grants, not the token's permission set.
     */
    private static boolean hasPublishPermission() {
        return FacebookHelper.grantedPermissions != null && FacebookHelper.grantedPermissions.contains("publish_actions");
    }
    
    /**
     * Registers FriendLoginCallback before asking for the given read permissions.
     */
    private static void loginForFriends(final List<String> list) {
        if (FacebookHelper.activity != null) {
            registerLoginCallback(new FriendLoginCallback());
            LoginManager.getInstance().logInWithReadPermissions(FacebookHelper.activity, list);
        }
    }
    
    /**
     * Only the exact value APP_USERS picks the app-users filter; null and any other value pick
     * non-users.
     */
    private static void sendGameRequest(final String s, final String s2, final String s3) {
        GameRequestContent.Filters filters = GameRequestContent.Filters.APP_NON_USERS;
        if (s != null && s.equals("APP_USERS")) {
            filters = GameRequestContent.Filters.APP_USERS;
        }
        final GameRequestContent build = new GameRequestContent.Builder().setMessage(s2).setData(s3).setFilters(filters).build();
        if (GameRequestDialog.canShow()) {
            GameRequestDialog.show(FacebookHelper.activity, build);
        }
    }
    
    /**
     * Read when the friends list request is built, so it has to be set before a load is triggered.
     */
    public static void setFriendsListType(final int friendsListType) {
        FacebookHelper.friendsListType = friendsListType;
    }
    
    /**
     * A negative value removes the limit parameter from later friend requests.
     */
    public static void setFriendLimit(final int friendLimit) {
        final String s = "Facebook: setLoadingFriendLimit: limit: " + friendLimit;
        FacebookHelper.friendLimit = friendLimit;
    }
    
    public static FriendInfo getFriendAt(final int n) {
        return FacebookHelper.friendList.getFriend(n);
    }
    
    /**
     * Starts the workers first, then requests each id in order. The array must not be null.
     */
    public static void preloadPhotos(final String[] array) {
        preloadPendingPhotos();
        for (int i = 0; i < array.length; ++i) {
            preloadPhoto(array[i]);
        }
    }
    
    /**
     * Has to be called from the activity's result handler, or login, share and game-request
     * results never reach their callbacks.
     */
    public static void onActivityResult(final int n, final int n2, final Intent intent) {
        FacebookHelper.callbackManager.onActivityResult(n, n2, intent);
    }
    
    @SuppressLint({ "InflateParams" })
    public static void onCreate(final Bundle bundle) {
        FacebookHelper.activity = DeviceInfo.getActivity();
        FacebookSdk.sdkInitialize(FacebookHelper.activity);
        FacebookHelper.callbackManager = CallbackManager.Factory.create();
        try {
            final Signature[] signatures = FacebookHelper.activity.getPackageManager().getPackageInfo(FacebookHelper.activity.getPackageName(), 64).signatures;
            for (int length = signatures.length, i = 0; i < length; ++i) {
                final Signature signature = signatures[i];
                final MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signature.toByteArray());
                final String encodeToString = Base64.encodeToString(instance.digest(), 0);
                final String s = "Signature:" + encodeToString;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            final String s2 = "Facebook KeyHash error" + ex.toString();
        }
        catch (NoSuchAlgorithmException ex2) {
            ex2.printStackTrace();
        }
        FacebookHelper.profileTracker = new ProfileChangeTracker();
        FacebookHelper.accessTokenTracker = new AccessTokenChangeTracker();
        FacebookHelper.grantedPermissions = new ArrayList<String>();
    }
    
    /**
     * Stops only trackers that are running; onStart starts them again.
     */
    public static void onDestroy() {
        if (FacebookHelper.profileTracker != null && FacebookHelper.profileTracker.isTracking()) {
            FacebookHelper.profileTracker.stopTracking();
        }
        if (FacebookHelper.accessTokenTracker != null && FacebookHelper.accessTokenTracker.isTracking()) {
            FacebookHelper.accessTokenTracker.stopTracking();
        }
    }
    
    public static void onPause() {
    }
    
    /**
     * Replays a saved post only if publish permission is now present. The flag is cleared in every
     * case, then any pending friend loads are handled.
     */
    public static void onResume() {
        if (FacebookHelper.pendingPublish && hasPublishPermission()) {
            postWithPublishPermission(FacebookHelper.pendingPostCaption, FacebookHelper.pendingPostDescription, FacebookHelper.pendingPostLink, FacebookHelper.pendingPostPicture, FacebookHelper.pendingPostSource, FacebookHelper.pendingPostMessage, FacebookHelper.pendingPostTitle, FacebookHelper.pendingPostPlaceId, FacebookHelper.pendingPostHashtag);
        }
        FacebookHelper.pendingPublish = false;
        processPendingLoads();
    }
    
    public static void onSaveInstanceState(final Bundle bundle) {
    }
    
    /**
     * Forces landscape when the config asks for it and starts both trackers. It keeps a snapshot
     * of the current profile and refreshes the profile fields when a session exists, using the
     * cached token, which may still be null.
     */
    public static void onStart() {
        if (WrapperConfig.landscapeMode != 0) {
            DeviceInfo.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (FacebookHelper.profileTracker != null) {
            if (!FacebookHelper.profileTracker.isTracking()) {
                FacebookHelper.profileTracker.startTracking();
            }
            FacebookHelper.currentProfile = Profile.getCurrentProfile();
        }
        if (FacebookHelper.accessTokenTracker != null && !FacebookHelper.accessTokenTracker.isTracking()) {
            FacebookHelper.accessTokenTracker.startTracking();
        }
        if (isLoggedIn()) {
            requestMeFields(FacebookHelper.accessToken, "id", "name", "first_name", "middle_name", "last_name", "locale", "scores", "cover", "photos");
        }
    }
    
    public static void onStop() {
    }
    
    /**
     * In external mode, MODE_APPEND appends and any other mode truncates. In internal mode the
     * mode goes straight to openFileOutput. Failures return null.
     */
    public static FileOutputStream openFileForWrite(final String s, final int n) {
        FileOutputStream openFileOutput = null;
        if (WrapperConfig.useExternalStorage) {
            final File file = new File(DeviceInfo.getContext().getExternalFilesDir((String)null).getAbsolutePath() + "/" + s);
            try {
                openFileOutput = new FileOutputStream(file, n == Context.MODE_APPEND);
            }
            catch (IOException ex) {
                final String s2 = "Facebook: openFileForWrite error " + ex.toString();
            }
        }
        else {
            try {
                openFileOutput = DeviceInfo.getContext().openFileOutput(s.replace("/", "\\"), n);
            }
            catch (FileNotFoundException ex2) {}
        }
        return openFileOutput;
    }
}
