/*
 * Handles the result of each alerts poll. A JSON object or array is handled alert by alert: a
 * connection alert during a pending login opens a dialog and stops polling, and a message alert
 * forces a messenger request. The single shared instance keeps an error count that sets the
 * back-off delay for the next poll. Every path clears KairosAlertsTimer.kairosRunning, and
 * scheduleRetry only reschedules when online is enabled and a login is pending.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.timers.KairosAlertsTimer;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAlertHandler implements RequestCallback
{
    /**
     * Counts consecutive failures, capped at 3 and reset to 0 by any JSON response. error
     * multiplies it by 5000 to get the retry delay.
     */
    private int errorCount;

    private static OnlineAlertHandler instance = new OnlineAlertHandler();

    /**
     * Returns without scheduling when online is disabled or no login is pending; otherwise delay
     * goes straight to KairosAlertsTimer.scheduleNext.
     */
    public static void scheduleRetry( long delay )
    {
        if ( !OnlineManager.enabled )
        {
            MiscUtils.logTagged( "ONLINE-ALERTS",
                "This version is not ONLINE_ENABLED" );
            return;
        }

        if ( OnlineManager.isLoginPending() )
        {
            KairosAlertsTimer.scheduleNext( delay );
        }
    }

    /**
     * Returns false only for a connection alert while a login is pending. That case sets
     * OnlineManager.prepared and queues a dialog whose actions are ConnectionErrorCallback and
     * ConnectionAlertCallback.
     */
    private boolean handleAlert( JSONObject alert )
    {
        boolean retry = true;

        // optString gives an empty string for a missing key, so an alert without a type matches
        // neither branch and keeps retry true.
        String type = alert.optString( "type" );
        if ( type != null )
        {
            String typeMessage = "TYPEEEEEEEEEEEEEE " + type;
            if ( type.equals( "connection" )
                && OnlineManager.isLoginPending() )
            {
                retry = false;
                OnlineManager.prepared = true;

                MiscUtils.enqueueTask( 4, Strings.getString( 4229 ),
                    Strings.getString( 4230 ),
                    new ConnectionErrorCallback( this ),
                    new ConnectionAlertCallback( this ), null );
                return false;

            }
            else if ( type.equals( "message" ) )
            {
                MiscUtils.logTagged( "ONLINE-ALERTS",
                    "Detected a message alert: " + alert );
                // The request is forced as secured only when transport is exactly "secured"; a
                // missing transport gives false.
                OnlineManager.getInstance().forceMessengerRequest(
                    "secured".equals( alert.optString( "transport" ) ) );
            }
        }

        return retry;
    }

    public static OnlineAlertHandler getInstance()
    {
        return instance;
    }

    @ Override
    public void onSuccess( Object response )
    {
        // A null response, which error codes 1 and 405 also reach, ends this poll and reschedules
        // with no delay or back-off.
        if ( response == null )
        {
            KairosAlertsTimer.kairosRunning = false;
            scheduleRetry( 0 );
            return;
        }
        else if ( response instanceof JSONObject
            || response instanceof JSONArray )
        {

            errorCount = 0;

            // if present, handle the alert as it should be
            boolean retry = true;

            if ( response instanceof JSONArray )
            {
                JSONArray alerts = (JSONArray) response;
                // For an array, any alert that returns false stops rescheduling. An element that
                // is not an object is skipped and keeps the previous result.
                for ( int i = 0; i < alerts.length(); i++ )
                {
                    try
                    {
                        // handleAlert runs before the && retry check, so every object in the array
                        // is still handled after one of them has returned false.
                        retry = handleAlert( alerts.getJSONObject( i ) ) && retry;
                    }
                    catch ( JSONException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
            if ( response instanceof JSONObject )
            {
                retry = handleAlert( (JSONObject) response );
            }

            KairosAlertsTimer.kairosRunning = false;
            // Kairos is stopped after every JSON response, whether or not polling is rescheduled.
            OnlineManager.federationWorker.stopKairos( null,
                NullCallback.getInstance() );

            // reschedule the alerts task
            if ( retry )
            {
                scheduleRetry( 0 );
            }
        }
        else
        {
            // if some other weird data came instead, treat it as an error
            KairosAlertsTimer.kairosRunning = false;
            // 0 is neither 1 nor 405, so an unexpected response type counts as a failure and backs
            // off.
            error( 0 );
        }
    }

    @ Override
    public void error( int arg )
    {
        // Codes 1 and 405 are treated like an empty response: no back-off, and the error count
        // stays unchanged.
        if ( arg == 1 || arg == 405 )
        {
            MiscUtils.logTagged( "ONLINE-ALERTS",
                "Received an error of type: " + arg );
            onSuccess( null );
            return;
        }
        KairosAlertsTimer.kairosRunning = false;
        errorCount++;
        // Delays run 5000, 10000, 15000 and then stay at 15000 from the third consecutive failure
        // on.
        if ( errorCount > 3 )
        {
            errorCount = 3;
        }
        scheduleRetry( 5000L * errorCount );
    }
}
