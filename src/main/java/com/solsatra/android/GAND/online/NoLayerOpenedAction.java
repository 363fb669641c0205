/*
 * Dialog step that either closes the purchase screens or only resets IapManager, depending on
 * which layers are open, and then hides its own layer.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class NoLayerOpenedAction implements SessionStep {
    @Override
    public void execute(GuiLayer layer) {
        // When none of these seven layers is active, the state gets message -1 and the packs,
        // options and code-entry screens are closed. If any of them is active, IapManager is only
        // reset.
        if(!LayerManager.getLayer(107).isActive() && !LayerManager.getLayer(108).isActive() && !LayerManager.getLayer(110).isActive() && !LayerManager.getLayer(109).isActive() && !LayerManager.getLayer(135).isActive() && !LayerManager.getLayer(121).isActive() && !LayerManager.getLayer(162).isActive()) {
            GameStateManager.getInstance().sendMessage(-1, null);
            IapManager.closePacks();
            IapManager.closeOptions();
            IapManager.closeCodeEntry();
        }
        else {
            IapManager.reset();
        }

        // The dialog layer is hidden in both branches.
        LayerManager.getInstance();
        LayerManager.setLayerInactive(layer);
    }
}
