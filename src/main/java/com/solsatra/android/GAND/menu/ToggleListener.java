/*
 * Callback for the Facebook logout started by ToggleButton. On success it flips the toggle,
 * relabels its widget, saves all cloud components and sets layer 1 to state 12. On error it plays
 * sound 113 and shows a message layer, and the toggle stays unchanged.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class ToggleListener implements RequestCallback {

    final ToggleButton toggle;
    final ButtonWidget label;

    ToggleListener(ToggleButton toggle, ButtonWidget label) {

        this.toggle = toggle;
        this.label = label;
    }

    @Override
    public void error(int code) {
        SoundManager.playSoundId(113);
        LayerManager.addNamedLayer(3, Strings.getString(4330));
    }

    @Override
    public void onSuccess(Object response) {

        toggle.setEnabled(!toggle.isEnabled());
        toggle.refreshLabel(label);
        CloudSaveManager.getInstance().saveAllComponents();
        LayerManager.getLayer(1).setState(12);
    }
}
