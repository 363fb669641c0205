/*
 * Passes the reply to a gift-list request back to the MessengerManager that issued it. The isGift
 * flag goes back unchanged, so the manager's shared error and response handlers can tell the two
 * request kinds apart.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class GiftListCallback implements RequestCallback {
    final MessengerManager manager;
    final boolean isGift;

    GiftListCallback(MessengerManager manager, boolean isGift) {
        this.manager = manager;
        this.isGift = isGift;
    }

    @Override
    public void error(int errorCode) {
        MiscUtils.logTagged("ONLINE-GIFTS", "Error while processing getGiftMessagesForCurrentUser");
        this.manager.onError(this.isGift, errorCode);
    }

    @Override
    public void onSuccess(Object result) {
        // MessengerManager's own onResponse clears the failure count and returns true, so a
        // successful reply is parsed as a gift list.
        if (this.manager.onResponse(this.isGift, result)) {
            this.manager.onGiftListReceived(result);
        }
    }
}
