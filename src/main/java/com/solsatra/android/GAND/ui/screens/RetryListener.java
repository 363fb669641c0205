/*
 * Retry button on a ConflictScreen: lifts the cloud-save block, updates analytics flags,
 * deactivates the screen, reopens multiplayer and reports acceptance.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class RetryListener extends ProfileResetAction { private final ConflictScreen m_parent;

RetryListener(ConflictScreen parent){
    m_parent = parent;
}
@Override
public void execute(GuiLayer sender) {
    super.execute(sender);
    OnlineManager.setCloudSaveBlocked(false);

    if(!OnlineManager.getInstance().isFacebookLinked() && ShopManager.getFirstItem(0)!= null)
        AnalyticsTracker.notifySent = true;

    // Same one-shot rule as in ConnectCallback: event 193995 is tracked once and shopOpened is
    // cleared, so a second retry sends nothing.
    if(AnalyticsTracker.shopOpened){
        MiscUtils.logMessage("------------Tracking.is_ccRestoreTracking---2222--" + AnalyticsTracker.shopOpened);
        AnalyticsTracker.trackCuteStickEvent(193995);
        AnalyticsTracker.shopOpened = false;
    }

    LayerManager.setLayerInactive(m_parent);
    // Multiplayer is reopened before notifyAccepted, so the screen's handler runs with it already
    // open.
    OnlineManager.setMultiplayerOpen(true);
    m_parent.notifyAccepted();
}
}
