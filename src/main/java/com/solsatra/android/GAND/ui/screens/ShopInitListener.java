/*
 * Completion handler for the game-settings request made in ShopLayer.onInit. On failure and on
 * success alike, it pushes OnlineManager's current settings into ShopManager, clears pending
 * purchases, logs the ShopState categories and opens the stored category on the shop layer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

/**
 * Server-connection callback that refreshes shop data after initialisation.
 */
class ShopInitListener implements RequestCallback {

    /**
     * Layer whose setCategory is called when the request completes.
     */
    final ShopLayer shopLayer;

    /**
     * Creates the listener wrapping the given shop layer.
     *
     * @param layer the shop layer
     */
    ShopInitListener(ShopLayer layer) {
        this.shopLayer = layer;
    }

    @Override
    public void error(int statusCode) {
        // The status code is not inspected, so the shop still opens using whatever getGameSettings
        // returns at this point.
        ShopManager.applySettings(OnlineManager.getInstance().getGameSettings());
        IapManager.clearPending();
        MiscUtils.logMessage(
            "---------- GUILayer_Shop - GUILayer_Init_Event(): "
            + "category = " + ShopState.getInstance().category
            + ", subcategory = " + ShopState.getInstance().subcategory
            + ", prevCategory = " + ShopState.getInstance().prevCategory);
        this.shopLayer.setCategory(ShopState.getInstance().category);
    }

    @Override
    public void onSuccess(Object responseData) {
        ShopManager.applySettings(OnlineManager.getInstance().getGameSettings());
        IapManager.clearPending();
        MiscUtils.logMessage(
            "---------- GUILayer_Shop - GUILayer_Init_Event(): "
            + "category = " + ShopState.getInstance().category
            + ", subcategory = " + ShopState.getInstance().subcategory
            + ", prevCategory = " + ShopState.getInstance().prevCategory);
        this.shopLayer.setCategory(ShopState.getInstance().category);
    }
}
