/*
 * On error this shows a message box whose button returns to the previous state. On success it
 * closes the loading dialog and reloads the friends list. It then either asks the user to confirm
 * the account name or finishes the Facebook process at once.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

/**
 * Callback of connecting the Facebook account to the federation account.
 */
final class FacebookFriendsCallback implements RequestCallback
{
    @ Override
    public void error( int code )
    {
        LayerManager.addMessageBoxWithButton( 3,
            "", Strings.getString( 4145 ),
            new FriendsCancelCallback( this ) );
    }

    @ Override
    public void onSuccess( Object response )
    {
        FacebookManager.closePendingDialog();
        OnlineManager.getInstance().loadFacebookFriendsList();
        final int localAccountName = 4262;

        // The confirmation box appears only while a login is pending and the profile is disabled.
        // Its FriendsReportCallback then does the same finish and name tracking as the else
        // branch, but only once the box is dismissed.
        if ( FacebookManager.loginPending
            && !OnlineManager.profileEnabled )
        {
            LayerManager.addMessageBoxWithButton(
                3,
                "",
                Strings.format( localAccountName,
                    OnlineManager.formatName( OnlineManager.facebookWorker
                        .getUserName() ), '#' ),
                new FriendsReportCallback( this ) );
        }
        else
        { // nothing
            // else than the plain FB confirmation is needed
            FacebookManager.finishFacebookProcess();
            AnalyticsTracker.trackUserNames(
                OnlineManager.getInstance().getRawName(),
                OnlineManager.getInstance().getPlayerName() );
        }
    }
}
