/*
 * Reconnect action for the friends load-error box: it requests a switch to MainState, then runs
 * the inherited ProfileResetAction behaviour on the layer.
 */
package com.solsatra.android.GAND.ui.screens;

class ReconnectListener extends com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction {

    final FriendsScreen screen;

    ReconnectListener(FriendsScreen outerClass) {
        screen = outerClass;
    }

    @Override
    public void execute(com.solsatra.android.GAND.ui.GuiLayer layer) {
        com.solsatra.android.GAND.states2.GameStateManager.getInstance().requestSwitch(com.solsatra.android.GAND.states2.MainState.getInstance());
        super.execute(layer);
    }

}
