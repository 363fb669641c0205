/*
 * Steps a confirmation dialog through consecutive message strings. Once they run out, it resets
 * and saves the game, shows a loading layer and logs out of Facebook, handing that layer to the
 * logout callback so it can be closed when the request ends.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class DialogConfirmListener implements SessionStep {
    final ItemMenuScreen menu;

    DialogConfirmListener(ItemMenuScreen menu) {
        this.menu = menu;
    }

    @Override
    public void execute(GuiLayer layer) {
        // after the last confirmation message, reset the game
        if(ItemMenuScreen.messageId > 12324) {
            CloudSaveManager.getInstance().resetGameWithCallback();
            CloudSaveManager.getInstance().saveAllComponents();
            AnalyticsTracker.trackLoadingFinished();
            LayerManager.setLayerInactive(layer);
            GuiLayer loadingLayer = LayerManager.addNamedLayer(7, Strings.getString(4329));
            OnlineManager.logoutFacebook(new ErrorDialogListener(this, loadingLayer));
            OnlineManager.getInstance().saveStoredData(true);
        }
        else {
            ((NameInputDialog)layer).setMessage(Strings.getString(ItemMenuScreen.messageId++));
        }
    }
}
