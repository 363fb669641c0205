/*
 * Follows the second login that FacebookLinkCallback.error starts on error 409 when
 * useFacebookLink is set. On success the link continues by connecting with the account and
 * Facebook values kept in that link callback. On failure it logs out of Facebook, closes the
 * pending loading dialog and resumes the previous state.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.online.RequestCallback;

final class FacebookLinkRetryCallback
    implements RequestCallback {

    /**
     * Supplies the anonymous account id, name, token, credential and password used on success.
     */
    final FacebookLinkCallback linkCallback;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new facebook retry callback.
     *
     * @param callback
     *            the callback
     */
    FacebookLinkRetryCallback(final FacebookLinkCallback callback) {
        linkCallback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {
        // Given a NullCallback, so the logout result is not handled here.
        OnlineManager.logoutFacebook(NullCallback.getInstance());
        FacebookManager.closePendingDialog();
        FacebookManager.resumePreviousState();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#onSuccess(java.lang.Object)
     */
    @Override
    public void onSuccess(final Object result) {
        // The manual flag comes from FacebookLoginHandler's static field, not from
        // linkCallback.requestedManually.
        FacebookLoginHandler.connectFacebook(linkCallback.anonAccountId, linkCallback.accountName, linkCallback.accountToken, linkCallback.facebookCredential, linkCallback.facebookPassword, FacebookLoginHandler.requestedManually);
    }
}
