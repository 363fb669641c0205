/*
 * Dialog step that reports a negative purchase result to IapManager; the layer argument is
 * ignored.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class DisableFlagAction implements SessionStep {
    @Override
    public void execute(GuiLayer layer) {
        IapManager.onBuyResult(false);
    }
}
