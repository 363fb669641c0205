package com.solsatra.app.facebook;

import com.solsatra.android.wrapper.DeviceInfo;

import javax.microedition.lcdui.Image;

/**
 * Public API for Facebook/social features.
 */
public class FacebookFacade {
    /**
     * Feature calls check mode == 1; any other value makes them no-ops that return false, 0 or
     * null.
     */
    static int mode = 1;

    public static void trackEvent(String param1, String param2) {
        if (mode == 1) {
            FacebookHelper.init(param1, param2);
        }
    }

    /**
     * ShareTask, FriendsLoadTask and MessageTask read mode again when they run on the UI thread;
     * RefreshTask uses the mode captured when it is queued.
     */
    public static void showMessage(String title, String message) {
        DeviceInfo.getActivity().runOnUiThread(new MessageTask(title, message));
    }

    public static void init() {
        javax.microedition.midlet.MIDlet.bCU = 1;
        if (mode == 1) {
            FacebookHelper.login();
        }
    }

    public static void pause() {
        if (mode == 1) {
            FacebookHelper.logout();
        }
    }

    public static boolean isLoggedIn() {
        return mode == 1 ? FacebookHelper.isLoggedIn() : false;
    }

    public static void refreshProfile() {
        DeviceInfo.getActivity().runOnUiThread(new RefreshTask(mode));
    }

    public static boolean isReady() {
        return mode == 1 ? FacebookHelper.isFriendsFlowActive() : false;
    }

    public static boolean hasPermissions() {
        return mode == 1 ? FacebookHelper.isFriendsReady() : false;
    }

    public static boolean isConnected() {
        return mode == 1 ? FacebookHelper.arePhotosReady() : false;
    }

    public static FriendInfo getCurrentUser() {
        return mode == 1 ? FacebookHelper.getCurrentUser() : null;
    }

    /**
     * Returns FacebookHelper.getFriendIndex, while getScoreTotal returns
     * FacebookHelper.getFriendCount.
     */
    public static int getFriendCount() {
        return mode == 1 ? FacebookHelper.getFriendIndex() : 0;
    }

    public static int getScoreTotal() {
        return mode == 1 ? FacebookHelper.getFriendCount() : 0;
    }

    /**
     * message and accessToken reach FriendsLoadTask as its userId and userName.
     */
    public static void loadFriends(FriendInfo[] toAdd, FriendInfo[] toRemove, String message, String accessToken) {
        DeviceInfo.getActivity().runOnUiThread(new FriendsLoadTask(toAdd, toRemove, message, accessToken));
    }

    /**
     * Arguments pass to ShareTask by position; its field names differ from these parameter names.
     */
    public static void postStory(String appId, String description, String caption, String link, String firstName, String middleName, String lastName, String name, String dialogTitle) {
        javax.microedition.midlet.MIDlet.bCU = 1;
        DeviceInfo.getActivity().runOnUiThread(new ShareTask(appId, description, caption, link, firstName, middleName, lastName, name, dialogTitle));
    }

    public static void reportScore(int score, int level) {
        if (mode == 1) {
            FacebookHelper.setPhotoSize(score, level);
        }
    }

    public static Image loadImage(String imageUrl) {
        return mode == 1 ? FacebookHelper.getNonFriendPhoto(imageUrl) : null;
    }

    public static String getPassword() {
        return mode == 1 ? FacebookHelper.getPassword() : null;
    }

    public static int getType() {
        return mode;
    }

    /**
     * The state argument is not used.
     */
    public static void ignoreState(int state) {
    }

    /**
     * userId is passed on as the friends list type.
     */
    public static void onLoginState(int userId) {
        if (mode == 1) {
            FacebookHelper.setFriendsListType(userId);
        }
    }

    public static void onPermissionState(int friendsLimit) {
        if (mode == 1) {
            FacebookHelper.setFriendLimit(friendsLimit);
        }
    }

    public static FriendInfo getUserAt(int index) {
        return mode == 1 ? FacebookHelper.getFriendAt(index) : null;
    }

    /**
     * photoIds go to preloadPhotos; no permission request is made here.
     */
    public static void requestPermissions(String[] photoIds) {
        if (mode == 1) {
            FacebookHelper.preloadPhotos(photoIds);
        }
    }
}
