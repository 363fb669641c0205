/*
 * A session step that clears the tutorial-done flag on the Arena singleton, not on owner, and then
 * asks the state manager to switch to the result state.
 */
package com.solsatra.android.GAND.gameplay;

class MenuReturnListener implements com.solsatra.android.GAND.ui.upgrade.listener.SessionStep {
    final Arena owner;

    MenuReturnListener(Arena holder) {
        this.owner = holder;
    }

    @Override
    public void execute(com.solsatra.android.GAND.ui.GuiLayer layer) {
        Arena.getInstance().setTutorialDone(false);

        // switch to the result state
        com.solsatra.android.GAND.state.GameStateManager.getInstance().requestSwitch(com.solsatra.android.GAND.state.ResultState.getInstance());
    }
}
