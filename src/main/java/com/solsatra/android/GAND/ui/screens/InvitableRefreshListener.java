/*
 * Chains the two requests: once the Facebook request from FriendsScreen.reload succeeds, it
 * requests the friend list with the stored screen as the callback, whose onSuccess builds the
 * rows.
 */
package com.solsatra.android.GAND.ui.screens;

class InvitableRefreshListener extends com.solsatra.online.DelegatingCallback {

    final FriendsScreen screen;

    InvitableRefreshListener(FriendsScreen whenDone, com.solsatra.online.RequestCallback whenDone2) {
        super(whenDone2);
        screen = whenDone;
    }

    @Override
    public void onSuccess(Object o) {
        com.solsatra.android.GAND.tween.MiscUtils.logTagged("GUI-FRIENDS", "Success refreshing invitable");
        com.solsatra.android.GAND.online.OnlineManager.requestFriendList(screen);
    }

}
