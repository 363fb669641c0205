/*
 * onSuccess keeps a JSON object response in OnlineManager.irisConfig and passes it to applyConfig.
 * applyConfig copies each numeric key into a static field of OnlineManager only when the value
 * passes that key's lower bound, so absent keys and out-of-range values leave the current setting
 * in place. The optInt defaults apply when a key is present but not numeric; every one of them
 * passes its own bound, so such a value overwrites the setting with the default. The visibility
 * string is stored only if it parses as a JSON object. logConfigValues then prints the resulting
 * values under the upper-case names used in the comments.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONObject;

/**
 * Contains the logic to apply an Iris configuration. <br/>
 * As a request callback, it stores and applies the configuration it
 * receives.
 */
public abstract class OnlineConfigHandler implements RequestCallback
{
    /**
     * Null input only logs and returns, so no setting changes and logConfigValues does not run.
     */
    public static void applyConfig( JSONObject irisConfig )
    {
        if ( irisConfig == null )
        {
            MiscUtils.logTagged( "ONLINE-CONFIG", "Null JSON" );
            return;
        }

        // matchmaking_score (default: false), read but not stored
        if ( irisConfig.has( "matchmaking_score" ) )
        {
            irisConfig.optBoolean( "matchmaking_score", false );
        }

        // matchmaking_label (default: "quickplayany"), read but not stored
        if ( irisConfig.has( "matchmaking_label" ) )
        {
            irisConfig.optString( "matchmaking_label", "quickplayany" );
        }

        // NUMBER_TIMEOUTS_RECONNECT, applied only above 4
        if ( irisConfig.has( "multiplayer_timeout_periods" ) )
        {
            int processCount = irisConfig.optInt( "multiplayer_timeout_periods",
                10 );
            // For example, 3 is ignored and the previous limit stays; 6 is stored.
            if ( processCount > 4 )
            {
                OnlineManager.retryLimit = processCount;
            }
        }

        // TIMEOUT_PERIOD, applied only above 500
        if ( irisConfig.has( "multiplayer_timeout_time" ) )
        {
            int retryIn = irisConfig.optInt( "multiplayer_timeout_time", 4000 );
            // The comparison is strict: 500 itself is rejected, and 501 is stored.
            if ( retryIn > 500 )
            {
                OnlineManager.baseDelay = retryIn;
            }
        }

        // NUMBER_TIMEOUTS_NOTICE, applied only above 0
        if ( irisConfig.has( "multiplayer_timeouts_notice" ) )
        {
            int retryCount = irisConfig.optInt(
                "multiplayer_timeouts_notice", 3 );
            // Zero and negative values are rejected; any value from 1 up is stored.
            if ( retryCount > 0 )
            {
                OnlineManager.retryCount = retryCount;
            }
        }

        // KEEP_ALIVE_INTERVAL, applied only above 500
        if ( irisConfig.has( "multiplayer_keep_alive" ) )
        {
            int qosDelay = irisConfig.optInt( "multiplayer_keep_alive", 800 );
            // For example, 800 is stored and 500 is ignored.
            if ( qosDelay > 500 )
            {
                OnlineManager.qosDelay = qosDelay;
            }
        }

        // DELAY_REPEATED_MESSAGES, applied only above 50
        if ( irisConfig.has( "multiplayer_dont_update_interval" ) )
        {
            int connectTimeout = irisConfig.optInt(
                "multiplayer_dont_update_interval", 150 );
            // For example, 150 is stored and 50 is ignored.
            if ( connectTimeout > 50 )
            {
                OnlineManager.connectTimeout = connectTimeout;
            }
        }

        // MULTI_STATS_PERIOD, applied only above 4000
        if ( irisConfig.has( "multiplayer_stats_interval" ) )
        {
            int delayStrasbourg = irisConfig.optInt(
                "multiplayer_stats_interval", 30000 );
            // The comparison is strict: 4000 itself is rejected, and 4001 is stored.
            if ( delayStrasbourg > 4000 )
            {
                OnlineManager.pollInterval = delayStrasbourg;
            }
        }

        // TIME_RELOAD_EVENTS, applied from 60000 on
        if ( irisConfig.has( "interval_reload_events" ) )
        {
            int awardsRequestInterval = irisConfig.optInt(
                "interval_reload_events", 300000 );
            // Unlike the strict checks above, this one is inclusive: exactly 60000 is accepted,
            // and 59999 is ignored.
            if ( awardsRequestInterval >= 60000 )
            {
                OnlineManager.syncInterval = awardsRequestInterval;
            }
        }

        // TIME_RESCHEDULE_SAVE_GLCLOUD, applied from 300000 on
        if ( irisConfig.has( "interval_save_glcloud" ) )
        {
            int glCloudSaveInterval = irisConfig.optInt(
                "interval_save_glcloud", 600000 );
            // Also inclusive: 300000 is accepted, and 299999 leaves the previous interval.
            if ( glCloudSaveInterval >= 300000 )
            {
                OnlineManager.saveInterval = glCloudSaveInterval;
            }
        }

        // TIME_CHECK_MESSAGES, applied only above 120000
        if ( irisConfig.has( "interval_check_messages" ) )
        {
            int awardsTTL = irisConfig.optInt( "interval_check_messages", 900000 );
            // Strict again: 120000 itself is rejected, and 120001 is stored.
            if ( awardsTTL > 120000 )
            {
                OnlineManager.awardTtl = awardsTTL;
            }
        }

        // VISIBILITY_JSON
        if ( irisConfig.has( "stdprof_visibility_json" ) )
        {
            // The default literal applies when the key is present but optString falls back. Even
            // that default then goes through the parse check below.
            String defaultProfileJson = irisConfig.optString(
                "stdprof_visibility_json", "{"
                    + "\"credential\":\"public\", "
                    + "\"_progresspreview\": \"public\", "
                    + "\"_poolprofile\": \"public\", "
                    + "\"devices\": \"restricted\", "
                    + "\"delivered_awards\": \"restricted\","
                    + "\"total_spent\": \"restricted\", "
                    + "\"total_transactions\": \"restricted\", "
                    + "\"last_purchase\": \"restricted\"}" );
            // make sure the JSON format is correct
            try
            {
                // The parsed object is thrown away; only the raw string is stored, and only after
                // it parses.
                new JSONObject( defaultProfileJson );
                OnlineManager.defaultProfileJson = defaultProfileJson;
            }
            catch ( Exception e )
            {
                // silent, we just use the already set value
            }
        }

        // after applying the config file, log the values for debugging
        logConfigValues();
    }

    /**
     * Logs the current value of each setting that applyConfig can change. It reads OnlineManager
     * directly, so it also reflects values set elsewhere.
     */
    public static void logConfigValues()
    {
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "NUMBER_TIMEOUTS_RECONNECT" + ", value: "
            + OnlineManager.retryLimit );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable " + "TIMEOUT_PERIOD"
            + ", value: " + OnlineManager.baseDelay );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "NUMBER_TIMEOUTS_NOTICE" + ", value: " + OnlineManager.retryCount );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "KEEP_ALIVE_INTERVAL" + ", value: " + OnlineManager.qosDelay );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "DELAY_REPEATED_MESSAGES" + ", value: "
            + OnlineManager.connectTimeout );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "MULTI_STATS_PERIOD" + ", value: " + OnlineManager.pollInterval );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "TIME_RELOAD_EVENTS" + ", value: " + OnlineManager.syncInterval );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "TIME_RESCHEDULE_SAVE_GLCLOUD" + ", value: "
            + OnlineManager.saveInterval );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "TIME_CHECK_MESSAGES" + ", value: " + OnlineManager.awardTtl );
        MiscUtils.logTagged( "ONLINE-CONFIG", "Variable "
            + "VISIBILITY_JSON" + ", value: "
            + OnlineManager.defaultProfileJson );
    }

    @ Override
    public void onSuccess( Object response )
    {
        MiscUtils.logTagged( "ONLINE-CONFIG", "Got Iris configuration file: "
            + response );
        // if we managed to load an Iris config file, use it to update
        // the params. If not, no harm done.
        if ( response != null && response instanceof JSONObject )
        {
            // The whole object is kept as received, even if applyConfig later rejects some of its
            // values.
            OnlineManager.irisConfig = (JSONObject) response;
            applyConfig( OnlineManager.irisConfig );
        }
        else
        {
            // A null or non-object response leaves irisConfig and every setting unchanged.
            MiscUtils.logTagged( "ONLINE-CONFIG", "Wrong format in Iris config" );
        }
    }
}
