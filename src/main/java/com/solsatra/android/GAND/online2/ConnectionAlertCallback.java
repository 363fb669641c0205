/*
 * Dialog action that runs the inherited ProfileResetAction step on the layer, then logs out of
 * Facebook and hands the logout result to a ReconnectFailureCallback holding this action and that
 * same layer.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ConnectionAlertCallback extends ProfileResetAction
{
    final OnlineAlertHandler owner;

    ConnectionAlertCallback( OnlineAlertHandler handler )
    {
        owner = handler;
    }

    @ Override
    public void execute( GuiLayer layer )
    {
        super.execute( layer );
        OnlineManager.logoutFacebook( new ReconnectFailureCallback( this,
            layer ) );
    }
}
