/*
 * Continue button on a ConflictScreen: after the base action it deactivates the screen, sets
 * OnlineManager.banFlag and the tracker's tutorialDone flag, and reports acceptance to the screen
 * last.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ContinueListener extends ProfileResetAction { private final ConflictScreen m_parent;

    ContinueListener(ConflictScreen parent){
        m_parent = parent;
    }

    @Override
    public void execute(GuiLayer sender) {
        super.execute(sender);
        LayerManager.setLayerInactive(m_parent);

        OnlineManager.banFlag = true;

        // notifySent is set only when the link check fails and shop item 0 exists; nothing here
        // clears it.
        if(!OnlineManager.getInstance().isFacebookLinked() && ShopManager.getFirstItem(0)!= null)
            AnalyticsTracker.notifySent = true;

        AnalyticsTracker.tutorialDone = true;
        m_parent.notifyAccepted();
    }

}
