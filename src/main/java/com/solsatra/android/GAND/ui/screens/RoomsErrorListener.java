/*
 * Button action for the room error box from RoomsCallback: it runs the inherited
 * ProfileResetAction behaviour first, then asks GameStateManager to switch to MainState.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class RoomsErrorListener extends ProfileResetAction
{
    final RoomsCallback owner;
    
    RoomsErrorListener(final RoomsCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        super.execute(guiLayer);
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
}
