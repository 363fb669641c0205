/*
 * Dialog action that creates an empty layer, runs the inherited ProfileResetAction step, then
 * starts a cloud save load. The load result goes to a SavegameLoadCallback, which also receives
 * the new layer and later deactivates it on most of its outcomes.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ConnectionErrorCallback extends ProfileResetAction
{
    final OnlineAlertHandler owner;

    ConnectionErrorCallback( OnlineAlertHandler handler )
    {
        owner = handler;
    }

    @ Override
    public void execute( GuiLayer layer )
    {
        final GuiLayer newLayer = LayerManager.createEmptyLayer( 4348 );
        super.execute( layer );
        OnlineManager.loadCloudSave(
            new SavegameLoadCallback( this, newLayer ), true, false );
    }
}
