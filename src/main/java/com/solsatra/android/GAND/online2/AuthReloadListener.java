/*
 * Confirm button of the message AuthorizeCallback.onSuccess shows when a login is pending and
 * profiles are disabled. The deferred success handling runs only when the user confirms: it ends
 * the Facebook process, records the raw and display names for analytics, and then closes the
 * message layer.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class AuthReloadListener
    implements SessionStep {

    final AuthorizeCallback authorizeCallback;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new auth reload listener.
     *
     * @param callback
     *            the callback
     */
    AuthReloadListener(final AuthorizeCallback callback) {
        // Stored from the AuthorizeCallback that showed the message.
        authorizeCallback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.android.GAND.ui.upgrade.listener.SessionStep#execute(com.solsatra.android.GAND.ui.GuiLayer)
     */
    @Override
    public void execute(final GuiLayer layer) {
        FacebookManager.finishFacebookProcess();
        // Comes after finishFacebookProcess, the same order AuthorizeCallback.onSuccess uses in
        // its other branches.
        AnalyticsTracker.trackUserNames(OnlineManager.getInstance().getRawName(), OnlineManager.getInstance().getPlayerName());
        LayerManager.setLayerInactive(layer);
    }
}
