/*
 * Callback for step 0 of OnlineConnectTimer's startup chain, the std profile load. It logs the
 * result and forwards it to callback, starting a ban check first on success. In both cases it runs
 * the next step, so startup proceeds even when the profile load fails.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

final class StdProfileTask extends DelegatingCallback {

    /**
     * Notified separately from the delegate; in the startup chain both are NullCallback.
     */
    final RequestCallback callback;
    final int operationIndex;

    StdProfileTask(RequestCallback p_delegate, RequestCallback p_callback, int p_operationIndex) {
        super(p_delegate);
        callback = p_callback;
        operationIndex = p_operationIndex;
    }

    @Override
    public void error(int p_retValue) {
        MiscUtils.logTagged("STD-PROF", "Error while loading std prof: " + p_retValue);
        callback.error(p_retValue);

        // Runs after callback is notified, so whatever callback does happens before step 1 starts.
        OnlineConnectTimer.runOperation(operationIndex + 1);

    }

    @Override
    public void onSuccess(Object arg0) {

        // Despues de cargar el std perfil, deberiamos chequear si
        // estamos baneados o no.
        MiscUtils.logTagged("ONLINE-BANNING", "Going to check now the Ban Status. Result previous: "
                + arg0);
        // Checked against the ProfileManager with NullCallback, so the ban result does not hold
        // back the next step.
        OnlineManager.getInstance().checkBanned(ProfileManager.getInstance(), NullCallback.getInstance());
        callback.onSuccess(arg0);

        OnlineConnectTimer.runOperation(operationIndex + 1);

    }
}
