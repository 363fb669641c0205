package com.solsatra.android.GAND.ui.screens;

/**
 * The retry action of the load-error box. It requests MainState, then runs the base profile reset
 * action.
 */
class ReconnectListener extends com.solsatra.android.GAND.ui.screens.listener.ProfileResetAction {

    final FriendsScreen screen;

    ReconnectListener(FriendsScreen outerClass) {
        screen = outerClass;
    }

    @Override
    public void execute(com.solsatra.android.GAND.ui.GuiLayer layer) {
        com.solsatra.android.GAND.game.states.GameStateManager.getInstance().requestSwitch(com.solsatra.android.GAND.game.states.MainState.getInstance());
        super.execute(layer);
    }

}
