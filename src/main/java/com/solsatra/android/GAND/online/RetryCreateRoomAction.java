/*
 * Button action shown after a failed room creation: it runs the ProfileResetAction step and then
 * requests a switch to MainState.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class RetryCreateRoomAction extends ProfileResetAction {
    final CreateRoomCallback owner;

    RetryCreateRoomAction(CreateRoomCallback owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer layer) {
        // The base reset runs before the switch is requested.
        super.execute(layer);
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
}
