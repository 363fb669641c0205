/*
 * Second action of the dialog that FacebookLoginHandler.error shows: it returns to the previous
 * state and deactivates the dialog layer.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class LoginFailureCallback implements SessionStep
{
    final FacebookLoginHandler owner;

    LoginFailureCallback( FacebookLoginHandler handler )
    {
        owner = handler;
    }

    @ Override
    public void execute( GuiLayer layer )
    {
        FacebookManager.resumePreviousState();
        LayerManager.setLayerInactive( layer );
    }
}
