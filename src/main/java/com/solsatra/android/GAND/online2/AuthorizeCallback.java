/*
 * Handles the reply to the "relink" request that RelinkAccountCallback sends. On error it closes
 * the pending dialog, plays a sound and offers a retry or cancel box. On success it normally ends
 * the Facebook process at once and records user names for analytics. When a login is pending and
 * profiles are disabled, it first shows a message that names the user and leaves that finish to
 * AuthReloadListener.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class AuthorizeCallback
    implements RequestCallback {

    /**
     * The RelinkAccountCallback that sent the relink request and created this callback.
     */
    final RelinkAccountCallback relinkCallback;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new authorize callback.
     *
     * @param anonCallback
     *            the anon callback
     */
    AuthorizeCallback(final RelinkAccountCallback anonCallback) {
        relinkCallback = anonCallback;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {
        FacebookManager.closePendingDialog();

        MiscUtils.log("ONLINE: ", "Detected problem while authorizing: " + error);
        String errorText = Strings.getString(4102);

        SoundManager.playSoundId(113);
        // Both buttons receive this callback. AuthRetryListener restarts the Facebook login, and
        // AuthCancelListener resumes the previous state.
        LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4105), errorText, new AuthRetryListener(this), new AuthCancelListener(this));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#onSuccess(java.lang.Object)
     */
    @Override
    public void onSuccess(final Object result) {
        if (FacebookManager.loginPending) {
            if (!OnlineManager.profileEnabled) {
                String name = OnlineManager.formatName(OnlineManager.facebookWorker.getUserName());
                // The formatted user name replaces the '#' placeholder in the string text.
                String text = Strings.getStringWithArg(4262, name, '#');
                // No finish happens here; AuthReloadListener does it only after the user confirms
                // this message.
                LayerManager.addMessageBoxWithButton(3, "", text, new AuthReloadListener(this));
            } else {
                FacebookManager.finishFacebookProcess();
                AnalyticsTracker.trackUserNames(OnlineManager.getInstance().getRawName(), OnlineManager.getInstance().getPlayerName());
            }
        } else {
            // Without a pending login the success is completed right away, the same as the
            // profile-enabled case.
            FacebookManager.finishFacebookProcess();
            AnalyticsTracker.trackUserNames(OnlineManager.getInstance().getRawName(), OnlineManager.getInstance().getPlayerName());
        }
    }
}
