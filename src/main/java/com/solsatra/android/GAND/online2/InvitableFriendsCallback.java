/*
 * Receives the result of each invitable friends request made by FriendsRefreshTask. Both outcomes
 * reload the Facebook friends list, so the list is refreshed even when the request fails.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

class InvitableFriendsCallback implements RequestCallback
{
    final FriendsRefreshTask owner;

    InvitableFriendsCallback( FriendsRefreshTask task )
    {
        owner = task;
    }

    @ Override
    public void onSuccess( Object msg )
    {

        OnlineManager.getInstance().loadFacebookFriendsList();
        MiscUtils.logTagged( "Callback_FacebookCompleted",
            "Callback_FacebookCompleted finished. Invitable friends: "
                + OnlineManager.getInvitableFriends().length );

        // Elapsed time since checkFacebookLogin set FacebookLoginHandler.startTime; for example, a
        // start of 1000 and a current time of 4500 logs 3500.
        MiscUtils.logTagged( "Facebook", "I saved on loading data: (ms) "
            + ( GLLib.getCurrentTime() - FacebookLoginHandler.startTime ) );
    }

    @ Override
    public void error( int code )
    {
        OnlineManager.getInstance().loadFacebookFriendsList();
        MiscUtils.logTagged( "Callback_FacebookCompleted",
            "Error loading invitable friends" );
    }
}
