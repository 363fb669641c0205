package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.online.RequestCallback;

/**
 * Keeps the anonymous id, account name and token, Facebook token and session key so the Facebook
 * connection can continue once the merge request succeeds.
 */
final class MergeAccountCallback
    implements RequestCallback {

    final String accountName;

    final String accountToken;

    final String facebookCredential;

    final String facebookPassword;

    final String anonAccountId;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new merge account callback.
     *
     * @param anonId
     *            the anon id
     * @param name
     *            the name
     * @param token
     *            the token
     * @param fbCredential
     *            the fb credential
     * @param fbPassword
     *            the fb password
     */
    MergeAccountCallback(final String anonId, final String name, final String token, final String fbCredential, final String fbPassword) {
        anonAccountId = anonId;
        accountName = name;
        accountToken = token;
        facebookCredential = fbCredential;
        facebookPassword = fbPassword;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {
        // On any error the Facebook login is undone, and the logout result is ignored. Then the
        // pending dialog closes and the previous state resumes, with no message shown.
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
        // Continues the connection with the same stored values the merge started with.
        FacebookLoginHandler.connectFacebookOrFallback(anonAccountId, accountName, accountToken, facebookCredential, facebookPassword, false, true);
    }
}
