/*
 * Callback for startup step 1, the cached awards load. On success or error it runs the next index
 * of OnlineConnectTimer's startup chain, so a failed load never halts startup.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

final class OperationStepOne extends DelegatingCallback {

    final int step;

    OperationStepOne(RequestCallback delegate, int p_step) {
        super(delegate);
        step = p_step;
    }

    @Override
    public void error(int p_retValue) {
        OnlineConnectTimer.runOperation(step + 1);

    }

    @Override
    public void onSuccess(Object p_retValue) {
        OnlineConnectTimer.runOperation(step + 1);

    }
}
