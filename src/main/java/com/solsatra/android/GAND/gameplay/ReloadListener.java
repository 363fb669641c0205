/*
 * A session step that ignores its layer and owner and asks the states2 GameStateManager to switch
 * to the OnlineMatchState instance.
 */
package com.solsatra.android.GAND.gameplay;

class ReloadListener implements com.solsatra.android.GAND.ui.upgrade.listener.SessionStep {
    final Arena owner;

    ReloadListener(Arena holder) {
        this.owner = holder;
    }

    @Override
    public void execute(com.solsatra.android.GAND.ui.GuiLayer layer) {
        com.solsatra.android.GAND.states2.GameStateManager.getInstance().requestSwitch(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance());
    }
}
