/*
 * Holds an anonymous account's id and token. When the request it is attached to succeeds, it logs
 * both account ids and sends a "relink" request for the anonymous account through the federation
 * worker, with a new AuthorizeCallback handling the reply. On error it shows a one-button message
 * whose RelinkFailListener resumes the previous state.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

final class RelinkAccountCallback
    implements RequestCallback {

    /**
     * Identifier of the anonymous account to relink; it is logged and sent with the relink
     * request.
     */
    final String anonAccountId;

    /**
     * Token sent together with anonAccountId in the relink request.
     */
    final String anonAccountToken;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new relink account callback.
     *
     * @param anonId
     *            the anon id
     * @param anonToken
     *            the anon token
     */
    RelinkAccountCallback(final String anonId, final String anonToken) {
        anonAccountId = anonId;
        anonAccountToken = anonToken;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {
        // The message has an empty title, and its only button is RelinkFailListener.
        LayerManager.addMessageBoxWithButton(3, "", Strings.getString(4145), new RelinkFailListener(this));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#onSuccess(java.lang.Object)
     */
    @Override
    public void onSuccess(final Object result) {
        MiscUtils.log("ONLINE: ", "Relinking anonymous account to the actual one");

        MiscUtils.log("ONLINE: ", "Actual Account: " + OnlineManager.federationWorker.getAccountId());
        MiscUtils.log("ONLINE: ", "Anon Account: " + anonAccountId);

        // Passes an empty first argument, the anonymous id and token, and the action "relink". The
        // new AuthorizeCallback keeps a reference to this callback.
        OnlineManager.federationWorker.sendParamRequest("", anonAccountId, anonAccountToken, "relink", new AuthorizeCallback(this));
    }
}
