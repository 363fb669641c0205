/*
 * Receives the result of a Facebook login. The constructor marks a refresh as pending and puts a
 * fresh dialog in FacebookManager's shared pending-dialog field, which later steps close. Success
 * refreshes the top bar profile, shows a loading dialog and loads Facebook data. Failure closes
 * that dialog and, depending on the error code, loads the data anyway, switches state, or offers
 * retry or offline play. Both paths update music and clear the share request flag.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.ui.upgrade.listener.CloudOrOfflineAction;
import com.solsatra.android.GAND.ui.upgrade.listener.FacebookLoginAction;
import com.solsatra.online.RequestCallback;

public class FacebookLoginCallback
    implements RequestCallback {

    public FacebookLoginCallback(final boolean manual) {
        // Set up flags
        OnlineManager.pendingRefresh = true;

        // Clear previous dialog if not used yet
        if (FacebookManager.pendingDialog != null) {
            // A dialog still held in the shared field is closed first, so only the new one stays
            // active.
            LayerManager.setLayerInactive(FacebookManager.pendingDialog);
        }

        // The layer created for id 4100 must be a ChoiceDialog, or this cast throws.
        FacebookManager.pendingDialog = (ChoiceDialog) LayerManager.createEmptyLayer(4100);

        FacebookManager.pendingDialog.setConfirmListener(null);
        requestedManually = manual;
    }

    /**
     * Whether the user started this login. It is passed to failure analytics, to the retry action
     * and to loadFacebookData.
     */
    private boolean requestedManually;

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {
        final String errorLog = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING Callback_FacebookLogin error: " + error + ", m_requestedManually: "
            + requestedManually;

        SoundManager.updateMusic();
        // reset the flag for sharing
        OnlineManager.shareRequested = false;
        MiscUtils.log("ONLINE: ", "Error in Facebook Login: " + error);

        FacebookManager.closePendingDialog();

        // Error 2001 still loads Facebook data immediately and skips the failure tracking below.
        if (error == 2001) {
            MiscUtils.log("ONLINE: ", "LoadFacebookData()");
            // An Exception from the load is printed and not rethrown.
            try {
                OnlineManager.getInstance().loadFacebookDataNow();
            } catch (final Exception ie) {
                ie.printStackTrace();
            }
        } else {
            AnalyticsTracker.trackConnectToFacebookFailed(requestedManually, error);

            if (error == 2005) {
                // If the popup was shown, the game switches to the FacebookManager state;
                // otherwise it returns to the state that was active before the login.
                if (FacebookManager.popupShown) {
                    GameStateManager.getInstance().requestSwitch(FacebookManager.getInstance());
                } else {
                    FacebookManager.resumePreviousState();
                }
            } else {
                MiscUtils.log("ONLINE: ", "Facebook Login error " + error);

                final String errorText = Strings.getString(4102);
                SoundManager.playSoundId(113);
                // The first button retries the login with the same manual flag; the second runs
                // CloudOrOfflineAction.
                LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4105), errorText, new FacebookLoginAction(requestedManually),
                        new CloudOrOfflineAction());
            }
        }
    }
    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#onSuccess(java.lang.Object)
     */
    @Override
    public void onSuccess(final Object result) {
        SoundManager.updateMusic();
        // reset the flag for sharing
        OnlineManager.shareRequested = false;

        TopBarScreen.refreshProfile();

        // The loading timer starts only when the login finishes in the main state or the online
        // match state.
        if (FacebookManager.isCurrentState(MainState.getInstance()) || FacebookManager.isCurrentState(OnlineMatchState.getInstance())) {
            AnalyticsTracker.startLoadingTimer();
        }

        FacebookManager.showLoadingDialog(4264);
        MiscUtils.log("ONLINE: ", "LoadFacebookData() - success");

        // As in error, an Exception from loading is printed and not rethrown.
        try {
            OnlineManager.getInstance().loadFacebookData(requestedManually);
        } catch (final Exception ie) {
            ie.printStackTrace();
        }
    }
}
