/*
 * Ends an online shop refresh. Both outcomes clear OnlineManager's refreshRequested. A success
 * also applies the new game settings to the shop, reopens the current shop category and resets
 * startTime.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.ShopLayer;
import com.solsatra.online.RequestCallback;

final class ShopRefreshCallback implements RequestCallback
{
    @Override
    public void error(final int errorCode) {
        MiscUtils.logTagged("ONLINE-SHOP", "Error Refreshing Hestia: " + errorCode);
        OnlineManager.getInstance().refreshRequested = false;
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logTagged("ONLINE-SHOP", "The shop has been refreshed correctly: " + o);
        // Any exception from applying settings or reopening the category is logged and swallowed,
        // so the flag and startTime below are still updated.
        try {
            ShopManager.applySettings(OnlineManager.getInstance().getGameSettings());
            ShopLayer.openCurrentCategory();
        }
        catch (Exception ex) {
            MiscUtils.logTagged("ONLINE-SHOP", "Error on loading the online shop");
        }
        OnlineManager.getInstance().refreshRequested = false;
        // startTime is set only on success, so a failed refresh leaves the previous value.
        OnlineManager.getInstance().startTime = System.currentTimeMillis();
    }
}
