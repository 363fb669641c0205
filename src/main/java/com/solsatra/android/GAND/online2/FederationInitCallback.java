package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.LoadingState;
import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.timers.OnlineConnectTimer;
import com.solsatra.online.RequestCallback;

/**
 * Callback used after the federation init. Starts the connection timer and
 * initializes push.
 *
 */
public class FederationInitCallback
    implements RequestCallback {

    /**
     * Creates a new FederationInitCallback without a loading state to notify.
     */
    public FederationInitCallback() {}

    /**
     * Creates a new FederationInitCallback that notifies the given
     * LoadingState of the initialization stages.
     *
     * @param loadingState
     *            The loading state to notify.
     */
    public FederationInitCallback(final LoadingState loadingState) {
        initCallback = loadingState;
    }

    /**
     * Reports the init outcome as one of two event codes, together with whether online is enabled.
     */
    private void sendInitEvent(final boolean success) {
        final int event = success ? 121025 : 121026;

        AnalyticsTracker.updateFacebookPending(OnlineManager.isOnlineEnabled(), event);
    }

    /**
     * Stays null with the no-argument constructor, and the loading state notification is then
     * skipped.
     */
    private LoadingState initCallback = null;

    /**
     * Only the success path calls this. Async connections start before the loading stages are
     * tracked.
     */
    private void finishInit() {
        OnlineConnectTimer.startAsyncConnections();

        trackInitStages();
    }

    /**
     * Both loading actions run on success and on error, so loading moves on either way. Global
     * leaderboards are fetched only in a new week, and their result is ignored.
     */
    private void trackInitStages() {
        LoadingState.performAction((byte) 22);

        if (Leaderboard.isNewWeek()) {
            OnlineManager.getInstance().loadGlobalLeaderboards(NullCallback.getInstance());
        }

        LoadingState.performAction((byte) 28);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {

        // On error federation is marked not ready, but the loading state is still notified and the
        // stages still run. The ban flag is enabled on both paths.
        sendInitEvent(false);

        OnlineManager.setFederationReady(false);
        MiscUtils.log("ONLINE: ", "Callback_FederationInit request error " + error);

        if (initCallback != null) {
            initCallback.addNotifyFlag(1);
        }

        trackInitStages();

        OnlineManager.getInstance().enableBanFlag();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#onSuccess(java.lang.Object)
     */
    @Override
    public void onSuccess(final Object result) {
        sendInitEvent(true);

        if (initCallback != null) {
            initCallback.addNotifyFlag(1);
        }

        OnlineManager.setFederationReady(true);
        MiscUtils.log("ONLINE: ", "Callback_FederationInit request success");

        OnlineManager.requestCountryInfo();
        OnlineManager.getInstance().enableBanFlag();

        // Connections start before push is set up. The push request's result goes to NoOpCallback
        // and is dropped.
        finishInit();

        // initialize push by notifying the server with the user's preference
        OnlineManager.setPushNotifications(OnlineManager.isPushActive(), new NoOpCallback(this));
    }
}
