/*
 * Receives the cloud save load started by ConnectionErrorCallback, together with the layer that
 * action created. A status of 0 while ConflictState holds saved data switches to ConflictState.
 * Any other Integer clears prepared, deactivates the layer and restarts alert polling. A null or
 * non-Integer result is handled as error 0.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.timers.KairosAlertsTimer;
import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class SavegameLoadCallback implements RequestCallback
{
    final ConnectionErrorCallback owner;
    final GuiLayer session;

    SavegameLoadCallback( ConnectionErrorCallback cec, GuiLayer layer )
    {
        this.owner = cec;
        this.session = layer;
    }

    @ Override
    public void onSuccess( Object obj )
    {
        MiscUtils.logTagged( "ONLINE-MULTIDEVS",
            "Got a success of loading a savegame " + obj );
        // null also fails instanceof. For example, Integer 0 with no saved conflict data takes the
        // else branch, as does any nonzero status.
        if ( obj != null && obj instanceof Integer )
        {
            // status 0 with saved conflict data: let the conflict state
            // resolve it
            if ( ((Integer) obj).intValue() == 0
                && ConflictState.getInstance().hasSavedData() )
            {
                // On this branch the layer stays active and prepared stays set, unlike in every
                // other outcome.
                ConflictState
                    .getInstance()
                    .setReturnStateDefault(
                        GameStateManager.getInstance().getCurrentState() );
                GameStateManager.getInstance().requestSwitch(
                    ConflictState.getInstance() );
            }
            else
            {
                // scheduleRetry reschedules only while a login is pending, whereas the 10000 timer
                // below is queued regardless.
                OnlineAlertHandler.scheduleRetry( 0 );
                LayerManager.setLayerInactive( session );
                // Kairos is stopped and kairosRunning is cleared before a new alerts timer is
                // queued, the same order OnlineAlertHandler follows after each response.
                OnlineManager.federationWorker.stopKairos( null,
                    NullCallback.getInstance() );
                KairosAlertsTimer.kairosRunning = false;
                OnlineManager.prepared = false;

                MiscUtils.getTaskQueue().schedule(
                    KairosAlertsTimer.newTimer( 10000L ) );
            }
        }
        else
        {
            error( 0 );
        }
    }

    @ Override
    public void error( int code )
    {
        MiscUtils.logTagged( "ONLINE-MULTIDEVS",
            "Got an error of loading a savegame " + code );

        // Clears prepared and reschedules polling, but unlike the success branch it neither stops
        // Kairos nor queues a new timer.
        OnlineManager.prepared = false;

        OnlineAlertHandler.scheduleRetry( 0 );
        LayerManager.setLayerInactive( session );
    }
}
