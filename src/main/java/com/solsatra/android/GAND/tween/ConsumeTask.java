/*
 * Timer task that, when executed, marks the layer given at construction inactive through
 * LayerManager.
 */
package com.solsatra.android.GAND.tween;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

final class ConsumeTask extends GameTimer {
    final GuiLayer result;

    ConsumeTask(int timerType, int timeInMs, GuiLayer layer) {
        super(timerType, timeInMs);
        this.result = layer;
    }

    @Override
    public void execute() {
        LayerManager.setLayerInactive(this.result);
    }
}
