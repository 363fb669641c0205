/*
 * Button action for the error box that FacebookFriendsCallback shows: it resumes the state that
 * was active before and then deactivates the box's layer.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class FriendsCancelCallback implements SessionStep
{
    final FacebookFriendsCallback owner;

    FriendsCancelCallback( FacebookFriendsCallback callback )
    {
        owner = callback;
    }

    @ Override
    public void execute( GuiLayer layer )
    {
        FacebookManager.resumePreviousState();
        LayerManager.setLayerInactive( layer );
    }
}
