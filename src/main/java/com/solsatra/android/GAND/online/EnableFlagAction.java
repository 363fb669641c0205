/*
 * Dialog step that reports a positive purchase result to IapManager; the layer argument is
 * ignored.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class EnableFlagAction implements SessionStep {
    @Override
    public void execute(GuiLayer layer) {
        IapManager.onBuyResult(true);
    }
}
