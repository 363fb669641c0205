/*
 * Receives online match reports and reads the currency, mission and result tags from the report
 * arguments. The result code decides which single event, if any, goes to the connectivity tracker.
 * The class is used through one shared instance, and getTrackedCodes exposes a one-entry code
 * list.
 */
package com.solsatra.android.GAND.friends;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.analytics.TrackingListener;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchCompletionTracker implements TrackingListener {

    /**
     * singleton instance for this class
     */
    private static final MatchCompletionTracker INSTANCE = new MatchCompletionTracker();

    /**
     * Static list holding one code; getTrackedCodes returns this same list, so changes made by
     * callers show up for everyone.
     */
    private static List<Integer> trackedCodes;

    static {
        trackedCodes = new ArrayList<Integer>();
        
        trackedCodes.add(Integer.valueOf(51907));
    }

    /**
     * args needs at least 13 entries because index 12 is read; reportCode is ignored, and the
     * mission value is only logged.
     */
    @Override
    public void report(int reportCode, String... args){
        Integer currency, mission, result;
        currency = AnalyticsTracker.parseIntTag(args[4]);
        mission = AnalyticsTracker.parseIntTag(args[5]);
        result = AnalyticsTracker.parseIntTag(args[12]);
        MiscUtils.logTagged("TRACKING-ONLINE", "MPMatch intercepted. " +
                "Mission: " + mission + ", Result: " + result + ", Currency: " + currency);
        // A missing or zero result counts as a normal end and goes to reportCurrency. A nonzero
        // result that neither switch case matches is dropped without tracking.
        if(result != null && result.intValue() != 0) {
            switch(result){
                case 201926: reportQuit(); break;
                case 111518: reportCompleted(); break;
            }
        } else {
            reportCurrency(currency);
        }
    }

    private void reportCurrency(Integer currency) {
        MiscUtils.logTagged("TRACKING-ONLINE", "Got a Correct End: " + OnlineMatchState.active);
        if(OnlineMatchState.active) {
            // Nothing is tracked unless an online match is active. A missing currency tag is
            // tracked as a reward of 0.
            int reward = currency!=null?currency.intValue():0;
            ConnectivityTracker.getInstance().trackWinResult(reward);
        }
    }

    private void reportQuit(){
        ConnectivityTracker.getInstance().trackSuspiciousMatch();
    }

    private void reportCompleted() {
        ConnectivityTracker.getInstance().trackOsInterrupt();
    }

    /**
     * Returns the singleton instance.
     **/
    public static MatchCompletionTracker getInstance() {
        return INSTANCE;
    }

    public static List<Integer> getTrackedCodes() {
        return trackedCodes;
    }
}
