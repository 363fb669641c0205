/*
 * Completion handler for the cloud snapshot load started by ChoiceStarter, holding the layer that
 * fired the action and the wait id from Strings.beginWait. On error it ends that wait, deactivates
 * the layer and shows a message box whose button is a plain ProfileResetAction. On success it
 * records analytics, deactivates the layer, saves the cloud choice under "RemoteChosen", clears
 * ConflictState's held data and dispatches message 11 to GameStateManager.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.online.RequestCallback;

class ConnectCallback implements RequestCallback {
    private final ChoiceStarter m_chooser;
    private final GuiLayer      m_parent;
    private final int           m_requestId;

    ConnectCallback(ChoiceStarter parent, GuiLayer sender, int id){
        m_chooser = parent;
        m_parent = sender;
        m_requestId = id;
    }

    @Override
    public void error(int arg0) {
        Strings.endWait(m_requestId);
        LayerManager.setLayerInactive(m_parent);
        LayerManager.addMessageBoxWithButton(3, Strings.getString(4171),
                Strings.getString(4174), new ProfileResetAction());
    }

    @Override
    public void onSuccess(Object arg0) {
        // While a login is pending the tracked id comes from OnlineManager's login worker with
        // event 126309; otherwise the player id is used with 126307.
        if (OnlineManager.isLoginPending())
            AnalyticsTracker.trackUnused(OnlineManager.facebookWorker.getUserId(), 126309, OnlineManager.facebookWorker.getUserId(), 126309);
        else
            AnalyticsTracker.trackUnused(OnlineManager.getInstance().getPlayerId(), 126307, OnlineManager.getInstance().getPlayerId(), 126307);

        if(!OnlineManager.getInstance().isFacebookLinked() && ShopManager.getFirstItem(0)!= null)
            AnalyticsTracker.notifySent = true;

        // The shopOpened flag makes event 193995 fire once, since it is cleared right after
        // tracking.
        if(AnalyticsTracker.shopOpened){
            MiscUtils.logMessage("------------Tracking.is_ccRestoreTracking---1111--"+ AnalyticsTracker.shopOpened);
            AnalyticsTracker.trackCuteStickEvent(193995);
            AnalyticsTracker.shopOpened = false;
        }

        LayerManager.setLayerInactive(m_parent);
        CloudSaveManager.getInstance().saveCloudWithKey("RemoteChosen");
        ConflictState.getInstance().clearSavedData();
        GameStateManager.getInstance().dispatchMessage(11, null);
    }
}
