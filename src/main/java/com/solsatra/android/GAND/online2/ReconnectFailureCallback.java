/*
 * Receives the Facebook logout result started by ConnectionAlertCallback. Success saves all cloud
 * save components, sets a new state on layer 1 and closes the dialog layer. Failure plays a sound,
 * closes the dialog layer and adds a message layer. Both outcomes clear OnlineManager.prepared,
 * which OnlineAlertHandler set when the connection alert was handled.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class ReconnectFailureCallback implements RequestCallback
{
    final ConnectionAlertCallback owner;
    final GuiLayer session;

    ReconnectFailureCallback( ConnectionAlertCallback cac, GuiLayer layer )
    {
        this.owner = cac;
        this.session = layer;
    }

    @ Override
    public void onSuccess( Object infoObj )
    {
        // The save runs before the layer state change and before prepared is cleared.
        CloudSaveManager.getInstance().saveAllComponents();
        LayerManager.getLayer( 1 ).setState( 12 );
        LayerManager.setLayerInactive( session );
        OnlineManager.prepared = false;
    }

    @ Override
    public void error( int arg )
    {
        SoundManager.playSoundId( 113 );
        LayerManager.setLayerInactive( session );
        LayerManager.addNamedLayer( 3, Strings.getString( 4330 ) );
        OnlineManager.prepared = false;
    }
}
