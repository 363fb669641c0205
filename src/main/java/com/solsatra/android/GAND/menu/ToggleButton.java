/*
 * Menu entry with an on/off state that chooses between two label ids. Only action 14 is handled,
 * and only when online play is allowed. An enabled toggle starts a Facebook logout whose
 * ToggleListener flips the state and relabels the button on success. A disabled toggle plays sound
 * 109 and calls OnlineManager.exitGameMode with OptionsState.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.screens.ItemMenuScreen;

public class ToggleButton extends MenuButton {

    private boolean enabled;
    private final int disabledLabelId;

    public ToggleButton(int enabledLabelId, int disabledLabelId, boolean enabled, int action, int posX, int posY, int width, int height, int paddingX, int paddingY) {

        super(enabledLabelId, action, posX, posY, width, height, paddingX, paddingY);
        this.disabledLabelId = disabledLabelId;
        setEnabled(enabled);

    }

    private void setLabelText(ButtonWidget label) {
        // Example: while enabled the widget shows string enabledLabelId; after the state flips to
        // false it shows disabledLabelId.
        label.setText(Strings.getString(isEnabled() ? enabledLabelId : disabledLabelId));
    }

    @Override
    public void onAction(ItemMenuScreen menu, int position, ButtonWidget button) {

        switch (this.action) {

            case 14: {

                // When online play is not allowed, the method returns early and the label is not
                // refreshed.
                if (OnlineManager.checkOnlineAllowed()) {

                    // The state is not flipped here; only ToggleListener.onSuccess changes it, and
                    // that method refreshes the label again itself.
                    if (isEnabled()) {
                        OnlineManager.logoutFacebook(new ToggleListener(this, button));
                    } else {
                        SoundManager.playSoundId(109);
                        OnlineManager.exitGameMode(OptionsState.getInstance());
                    }
                } else {
                    return;
                }

                break;
            }
        }

        // Other action codes skip the switch and reach only this refresh, which also ignores them.
        refreshLabel(button);
    }

    @Override
    public void refreshLabel(ButtonWidget button) {

        switch (this.action) {
            case 14: {

                setLabelText(button);
                break;
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
