/*
 * Receives the outcome of the settings refresh that PromoScreen.onShow sends. On success and on
 * error alike, it reapplies OnlineManager's game settings to ShopManager, then clears IapManager's
 * pending state.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.online.RequestCallback;

class PromoLoadListener implements RequestCallback {
    final PromoScreen screen;

    PromoLoadListener(final PromoScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onSuccess(Object result) {
        ShopManager.applySettings(OnlineManager.getInstance().getGameSettings());
        IapManager.clearPending();
    }

    @Override
    public void error(int errorCode) {
        ShopManager.applySettings(OnlineManager.getInstance().getGameSettings());
        IapManager.clearPending();
    }
}
