/*
 * Timer task that starts a Facebook login when it runs. If the federation is not ready or online
 * play is disabled, it fails the callback with -1 instead.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

class FacebookLoginTask extends GameTimer
{
    final OnlineManager owner;
    final RequestCallback callback;
    
    /**
     * n and n2 go unchanged to the GameTimer constructor.
     */
    FacebookLoginTask(final OnlineManager owner, final int n, final int n2, final RequestCallback callback) {
        super(n, n2);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void execute() {
        if (OnlineManager.isFederationReady() && Online.isOnlineEnabled()) {
            MiscUtils.logMessage("InitFacebook()");
            // Facebook is initialised before the worker's login, which reports to callback later;
            // the current sound then fades out.
            this.owner.initFacebook();
            MiscUtils.logMessage("login in worker");
            Online.facebookWorker.login(this.callback);
            MiscUtils.logMessage("Ended login... waiting for callback");
            SoundManager.stopCurrentWithFade();
        }
        else {
            MiscUtils.logMessage("Federation not initialized, sending -1");
            this.callback.error(-1);
        }
        // Runs in both branches, after the login has started or the -1 error has been sent.
        super.execute();
    }
}
