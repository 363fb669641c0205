// Stand-in for the outside connectivity tracking service (not rebuilt): it receives events and sends nothing.
package com.solsatra.android.GAND.analytics;

/**
 * Stand-in for the outside connectivity tracking service: it receives the match and connection
 * outcomes and sends nothing.
 */
public class ConnectivityTracker {
    private static final ConnectivityTracker instance = new ConnectivityTracker();

    public static ConnectivityTracker getInstance() {
        return instance;
    }

    public void trackLoseAbandon() {
    }

    public void trackWinResult(int reward) {
    }

    public void trackWinAbandon() {
    }

    public void trackSuspiciousMatch() {
    }

    public void trackOsInterrupt() {
    }

    public void trackMatchSuccess(long timeTaken) {
    }

    public void trackMatchNotFound(long timeTaken) {
    }

    public void trackMatchFail(String reason, long timeTaken) {
    }

    public void trackGsSuccess(long seconds) {
    }

    public void trackGsFail(String code) {
    }

    public void trackDataSuccess() {
    }

    public void trackDataReconnect() {
    }

    public void trackDataPartial(int service) {
    }

    public void trackDataFail() {
    }

    public void trackConnectionTimeout() {
    }

    public void trackConnectionLostOpponent() {
    }

    public void trackConnectionLost() {
    }

    public void trackCancel() {
    }
}
