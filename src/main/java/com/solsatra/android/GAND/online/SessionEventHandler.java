/*
 * Redeems a purchase through IapManager, marks the given layer inactive, then sends message -1
 * with a null payload to the game state manager, in that order.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class SessionEventHandler
    implements SessionStep
{

    SessionEventHandler()
    {
    }

    @Override
    public void execute(GuiLayer _layer)
    {
        IapManager.redeemPurchase();
        LayerManager.getInstance();
        LayerManager.setLayerInactive(_layer);
        GameStateManager.getInstance().sendMessage(-1, null);
    }
}
