package com.solsatra.app.facebook;

/**
 * Runnable for sending a Facebook game request.
 */
final class FriendsLoadTask implements Runnable {
    final FriendInfo[] friendsToAdd;
    final FriendInfo[] friendsToRemove;
    final String userId;
    final String userName;

    FriendsLoadTask(FriendInfo[] friendsToAdd, FriendInfo[] friendsToRemove, String userId, String userName) {
        this.friendsToAdd = friendsToAdd;
        this.friendsToRemove = friendsToRemove;
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public void run() {
        // Mode is checked when this runs on the UI thread, not when it was queued.
        if (FacebookFacade.mode == 1) {
            FacebookHelper.sendGameRequestToFriends(this.friendsToAdd, this.friendsToRemove, this.userId, this.userName);
        }
    }
}
