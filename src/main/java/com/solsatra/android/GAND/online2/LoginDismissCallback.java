/*
 * Action of the dialog that FacebookLoginHandler.error shows. It loads the Facebook friends again,
 * passing the static requestedManually flag of the most recent handler, and deactivates the dialog
 * layer.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class LoginDismissCallback implements SessionStep
{
    final FacebookLoginHandler owner;

    LoginDismissCallback( FacebookLoginHandler handler )
    {
        owner = handler;
    }

    @ Override
    public void execute( GuiLayer layer )
    {
        OnlineManager.getInstance().loadFacebookFriends(
            FacebookLoginHandler.requestedManually );
        LayerManager.setLayerInactive( layer );
    }
}
