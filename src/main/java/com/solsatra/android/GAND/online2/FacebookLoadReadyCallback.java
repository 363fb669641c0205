/*
 * Reacts to the end of a Facebook load step. An error is only logged. Success shows a loading
 * dialog, tells the online manager to keep its cache, and then asks FacebookLoginHandler to check
 * the login.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

public class FacebookLoadReadyCallback
    implements RequestCallback {

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {
        MiscUtils.log("ONLINE: ", "Facebook Load Ready error " + error);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#onSuccess(java.lang.Object)
     */
    @Override
    public void onSuccess(final Object result) {
        MiscUtils.log("ONLINE: ", "Facebook Load Ready success");
        FacebookManager.showLoadingDialog(4264);

        // Set before checkFacebookLogin, so the check runs with cache keeping already on.
        OnlineManager.getInstance().setKeepCache(true);

        FacebookLoginHandler.checkFacebookLogin();
    }
}
