/*
 * Runnable that FacebookLoginHandler.connectOnUiThread posts to the UI thread. It captures the
 * Facebook user id when it is constructed rather than when it runs. On run it connects the id and
 * token to the federation account and passes the outcome to the stored callback through
 * FacebookImportAction.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.upgrade.listener.FacebookImportAction;
import com.solsatra.online.RequestCallback;

final class FacebookLoginTask implements Runnable
{
    FacebookLoginTask( String fpwd, RequestCallback callback,
        boolean requestedManually2 )
    {
        this.accessToken = fpwd;
        // Read at construction, so a user id that changes before run has no effect on this task.
        this.userId = OnlineManager.facebookWorker.getUserId();
        this.callback = callback;
        this.requestedManually = requestedManually2;
    }

    final boolean requestedManually;
    final RequestCallback callback;
    final String accessToken;
    final String userId;

    @ Override
    public void run()
    {
        OnlineManager.federationWorker.connectWithCredentials( "facebook",
            userId,
            accessToken,
            new FacebookImportAction( callback, requestedManually ) );
    }
}
