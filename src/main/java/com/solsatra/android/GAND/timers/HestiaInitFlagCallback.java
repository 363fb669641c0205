/*
 * Callback for the Hestia refresh that ends the async startup chain. On either outcome it clears
 * asyncStarted, the flag that makes OnlineConnectTimer postpone its checks, and then forces a
 * refresh.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class HestiaInitFlagCallback implements RequestCallback {

    @Override
    public void error(int arg0) {

        // Cleared first so the connection timer resumes even when init fails.
        OnlineConnectTimer.asyncStarted = false;

        MiscUtils.logTagged("HESTIA", "Hestia failed to initialize");

        // Force refresh in any case.
        OnlineManager.resetCallbackAndRefresh();
    }

    @Override
    public void onSuccess(Object arg0) {
        OnlineConnectTimer.asyncStarted = false;
        MiscUtils.logTagged("HESTIA", "Hestia correctly initialized. Refreshing...");

        // Force refresh in any case.
        OnlineManager.resetCallbackAndRefresh();

    }
}
