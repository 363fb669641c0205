/*
 * A timer task that, on each run, enables ItemMenuScreen's static highlightItem only while
 * Facebook is connected and redraws its label against the stored button, then runs GameTimer's own
 * execute.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.ui.ButtonWidget;

class RefreshButtonTask extends GameTimer {
    final ItemMenuScreen menu;
    final ButtonWidget button;

    RefreshButtonTask(ItemMenuScreen menu, int id, int interval, ButtonWidget button) {
        super(id, interval);
        this.menu = menu;
        this.button = button;
    }

    @Override
    public void execute() {
        // highlightItem may be null, in which case only the base timer step runs.
        if(ItemMenuScreen.highlightItem != null) {
            ItemMenuScreen.highlightItem.setEnabled(OnlineManager.getInstance().isFacebookConnected2());
            ItemMenuScreen.highlightItem.refreshLabel(this.button);
        }

        super.execute();
    }
}
