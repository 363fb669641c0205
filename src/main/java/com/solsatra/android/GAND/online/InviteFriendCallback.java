/*
 * After a successful friend invite, calls OnlineManager.exitGameMode for the invited friend, then
 * passes the reply on to next unchanged.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.social.FriendProfile;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class InviteFriendCallback extends DelegatingCallback
{
    final OnlineManager owner;
    final FriendProfile friend;
    final RequestCallback next;
    
    InviteFriendCallback(final OnlineManager owner, final RequestCallback c, final FriendProfile friend, final RequestCallback next) {
        super(c);
        this.owner = owner;
        this.friend = friend;
        this.next = next;
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logTagged("FACEBOOK-FRIENDS", "Received a success inviting a friend");
        // Runs before next is told, so next sees the state after exitGameMode.
        OnlineManager.exitGameMode(this.friend);
        this.next.onSuccess(o);
    }
}
