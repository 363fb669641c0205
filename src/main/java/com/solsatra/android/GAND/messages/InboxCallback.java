/*
 * Callback for inbox requests. Errors go to MessengerManager.onError, and a reply that the manager
 * accepts is parsed as inbox messages. Unlike the gift callback, it logs nothing on error.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.online.RequestCallback;

class InboxCallback implements RequestCallback {
    final MessengerManager manager;
    final boolean isGift;

    InboxCallback(MessengerManager manager, boolean isGift) {
        this.manager = manager;
        this.isGift = isGift;
    }

    @Override
    public void error(int errorCode) {
        this.manager.onError(this.isGift, errorCode);
    }

    @Override
    public void onSuccess(Object result) {
        if (this.manager.onResponse(this.isGift, result)) {
            this.manager.onInboxReceived(result);
        }
    }
}
