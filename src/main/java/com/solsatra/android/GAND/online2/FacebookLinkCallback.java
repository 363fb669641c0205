package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

/**
 * Result of linking the Facebook account. A 409 is recovered without asking the user. Any other
 * code asks the user to retry or cancel.
 */
final class FacebookLinkCallback
    implements RequestCallback {

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {
        MiscUtils.log("ONLINE: ", "Detected problem while authorizing: " + error);

        // On 409 the flow goes on instead of failing. With useFacebookLink it logs in again with
        // the Facebook credential, and FacebookLinkRetryCallback connects on success. Otherwise it
        // connects directly with the stored account values.
        if (error == 409) {
            FacebookManager.showLoadingDialog(4260);

            if (useFacebookLink) {
                FacebookLoginHandler.requestLogin(facebookCredential, requestedManually, new FacebookLinkRetryCallback(this));
            } else {
                // Uses the handler's current manual flag, not requestedManually.
                FacebookLoginHandler.connectFacebook(anonAccountId, accountName, accountToken, facebookCredential, facebookPassword,
                        FacebookLoginHandler.requestedManually);
            }
        } else {
            FacebookManager.closePendingDialog();

            String errorText = Strings.getString(4102);

            //Either cancel or retry
            LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4105), errorText, new FacebookLinkRetryListener(this), new FacebookLinkCancelListener(this));
        }
    }


    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#onSuccess(java.lang.Object)
     */
    @Override
    public void onSuccess(final Object result) {
        MiscUtils.log("ONLINE: ", "Facebook Load Completed success ");

        FacebookManager.showLoadingDialog(4261);

        // The friends list load starts and the data is marked loaded before the connection call.
        OnlineManager.getInstance().loadFacebookFriendsList();
        OnlineManager.facebookDataLoaded = true;

        // Call the proper facebook connection
        FacebookLoginHandler.connectOnUiThread(facebookPassword, FacebookLoginHandler.requestedManually);
    }
    /**
     * These fields are also read by FacebookLinkRetryCallback after a 409.
     */
    final boolean useFacebookLink;

    final String  facebookCredential;

    final boolean requestedManually;

    final String  anonAccountId;

    final String  accountName;

    final String  accountToken;

    final String  facebookPassword;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new facebook link callback.
     *
     * @param fbLink
     *            the fb link
     * @param fbCredential
     *            the fb credential
     * @param fbManual
     *            the fb manual
     * @param id
     *            the id
     * @param name
     *            the name
     * @param token
     *            the token
     * @param fbPassword
     *            the fb password
     */
    FacebookLinkCallback(final boolean fbLink, final String fbCredential, final boolean fbManual, final String id, final String name,
            final String token, final String fbPassword) {
        useFacebookLink = fbLink;
        facebookCredential = fbCredential;
        requestedManually = fbManual;
        anonAccountId = id;
        accountName = name;
        accountToken = token;
        facebookPassword = fbPassword;
    }
}
