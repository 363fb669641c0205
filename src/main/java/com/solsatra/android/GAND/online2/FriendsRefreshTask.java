/*
 * Timer task scheduled by FacebookLoginHandler.onSuccess. On each execution it requests the
 * Facebook friends with an InvitableFriendsCallback before running the base GameTimer step.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.GameTimer;

class FriendsRefreshTask extends GameTimer
{
    final FacebookLoginHandler owner;

    FriendsRefreshTask( FacebookLoginHandler handler, int delay, int period )
    {
        super( delay, period );
        owner = handler;
    }

    @ Override
    public void execute()
    {
        OnlineManager.requestFacebookFriends( new InvitableFriendsCallback(
            this ) );
        super.execute();
    }
}
