/*
 * Receives the outcome of the settings refresh that BonusScreen.onShow sends through
 * OnlineManager.refreshHestiaFlag. Success and error are handled alike: OnlineManager's game
 * settings are reapplied to ShopManager, then IapManager's pending state is cleared.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.online.RequestCallback;

class BonusLoadListener implements RequestCallback {
    final BonusScreen screen;

    BonusLoadListener(final BonusScreen screen) {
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
