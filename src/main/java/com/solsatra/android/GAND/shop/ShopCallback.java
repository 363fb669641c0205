/*
 * Request callback that, on success, passes OnlineManager's game settings to
 * ShopManager.applySettings and then reopens the shop's current category. Error codes are ignored.
 */
package com.solsatra.android.GAND.shop;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.screens.ShopLayer;
import com.solsatra.online.RequestCallback;

final class ShopCallback implements RequestCallback {
    ShopCallback(){}

    @Override
    public void onSuccess(Object obj) {
        ShopManager.applySettings(OnlineManager.getInstance().getGameSettings());

        // Runs after applySettings, so the reopened category is built from the new settings.
        ShopLayer.openCurrentCategory();
    }

    @Override
    public void error(int i) {

    }
}
