/*
 * On a successful friend-list load, stores the Facebook worker's friend list as
 * OnlineManager.facebookFriends, logs each entry and tells next with a fixed message. Only
 * onSuccess is overridden; other replies go to the DelegatingCallback base given c.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.social.FriendProfile;
import com.solsatra.gllib.social.SocialBridge;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

final class PlayingFriendsCallback extends DelegatingCallback
{
    final RequestCallback next;
    
    PlayingFriendsCallback(final RequestCallback c, final RequestCallback next) {
        super(c);
        this.next = next;
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logMessage("CHECKING TRACE: LoadData() Completed. Value of SocialNetwork.isDataCompleted(): " + SocialBridge.isConnected());
        // The returned array is assigned directly; no new array is built here, unlike in
        // InvitableFriendsCallback.
        OnlineManager.facebookFriends = Online.facebookWorker.getFriendList();
        // A null list is replaced by an empty array, so the length read and the loop below can run
        // without a null check.
        if (OnlineManager.facebookFriends == null) {
            OnlineManager.facebookFriends = new FriendProfile[0];
        }
        MiscUtils.logTagged("OnlineManager", "List of Playing friends refreshed. Number of Playing friends: " + OnlineManager.facebookFriends.length);
        for (int i = 0; i < OnlineManager.facebookFriends.length; ++i) {
            final FriendProfile friendProfile = OnlineManager.facebookFriends[i];
            MiscUtils.logTagged("OnlineManager", "Playing Friend: " + friendProfile.getName() + " | " + friendProfile.getId());
        }
        // next gets this fixed string, not o.
        this.next.onSuccess("Facebook Friends successfully loaded !");
    }
}
