/*
 * Empty callback that FederationInitCallback hands to setPushNotifications, so the reply to the
 * push setting request is ignored.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.online.RequestCallback;

/**
 * Callback that does nothing at all
 *
 */
class NoOpCallback
    implements RequestCallback {

    /**
     * The FederationInitCallback that created this callback.
     */
    final FederationInitCallback federationInit;

    NoOpCallback(final FederationInitCallback client) {
        federationInit = client;
    }

    @Override
    public void error(final int error) {}

    @Override
    public void onSuccess(final Object res) {}

}
