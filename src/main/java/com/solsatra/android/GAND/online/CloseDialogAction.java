/*
 * Dialog step that hides the layer it is run for and then clears the entries kept by
 * NumberEntryScreen.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.NumberEntryScreen;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class CloseDialogAction implements SessionStep {
    @Override
    public void execute(GuiLayer layer) {
        LayerManager.setLayerInactive(layer);
        NumberEntryScreen.clearEntries();
    }
}
