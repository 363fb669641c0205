/*
 * On a successful friend-list load, rebuilds OnlineManager's invitable-friend list and logs it. It
 * then stamps the load time and reloads the playing-friend list before telling next. Only
 * onSuccess is overridden; other replies are handled by the DelegatingCallback base given c.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.social.FriendProfile;
import com.solsatra.gllib.social.SocialBridge;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

final class InvitableFriendsCallback extends DelegatingCallback
{
    final RequestCallback next;
    
    InvitableFriendsCallback(final RequestCallback c, final RequestCallback next) {
        super(c);
        this.next = next;
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logMessage("CHECKING TRACE: LoadData() Completed. Value of SocialNetwork.isDataCompleted(): " + SocialBridge.isConnected());
        final FriendProfile[] allFriends = Online.facebookWorker.getFriendList();
        // A null list becomes an empty array, so the length read and the loop below need no null
        // check. Otherwise the field gets a new array holding the same elements.
        if (allFriends == null) {
            OnlineManager.invitableFriends = new FriendProfile[0];
        }
        else {
            OnlineManager.invitableFriends = new FriendProfile[allFriends.length];
            for (int i = 0; i < allFriends.length; ++i) {
                OnlineManager.invitableFriends[i] = allFriends[i];
            }
        }
        MiscUtils.logTagged("OnlineManager", "List of invitable friends refreshed. Number of Invitable friends: " + OnlineManager.invitableFriends.length);
        for (int j = 0; j < OnlineManager.invitableFriends.length; ++j) {
            final FriendProfile friendProfile = OnlineManager.invitableFriends[j];
            MiscUtils.logTagged("OnlineManager", "Invitable Friend: " + friendProfile.getName() + " | " + friendProfile.getId());
        }
        OnlineManager.lastFriendsLoad = GLLib.getCurrentTime();
        // The field is overwritten with getNewFacebookFriends's result, called while the field
        // still holds the copy made above. Later readers therefore see that result rather than the
        // raw list.
        OnlineManager.invitableFriends = OnlineManager.getNewFacebookFriends();
        OnlineManager.getInstance().loadFacebookFriendsList();
        // next receives this fixed message, not the reply object o.
        this.next.onSuccess("Facebook Friends successfully loaded !");
    }
}
