/*
 * Button action for the name confirmation box that FacebookFriendsCallback shows while a login is
 * pending. It finishes the Facebook process, reports the raw and player names to analytics, and
 * deactivates the box's layer.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class FriendsReportCallback implements SessionStep
{
    final FacebookFriendsCallback owner;

    FriendsReportCallback( FacebookFriendsCallback callback )
    {
        owner = callback;
    }

    @ Override
    public void execute( GuiLayer layer )
    {
        FacebookManager.finishFacebookProcess();
        AnalyticsTracker.trackUserNames(
            OnlineManager.getInstance().getRawName(),
            OnlineManager.getInstance().getPlayerName() );
        LayerManager.setLayerInactive( layer );
    }
}
