/*
 * Step attached to the message box of MenuButton action 18; it ends the current match and moves to
 * ResultState. After the base ProfileResetAction runs, game mode 0 sends a DropMessage, leaves the
 * room, blocks the arena and records an abandon. Any other mode only derives the tutorial flag
 * from the match type and host role. Both paths wait 250 ms, request ResultState, deactivate layer
 * 60 and send message 8 to the states2 manager. The owning button's applyDisplayFlags runs last.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.message.DropMessage;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class LoadGameCallback extends ProfileResetAction {

    final MenuButton menu;

    LoadGameCallback(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public void execute(GuiLayer listener) {

        // The base reset runs first, before any match state is read or changed.
        super.execute(listener);
        if (OnlineMatchState.getInstance().getGameMode() == 0) {

            DropMessage d = new DropMessage(true);
            // The drop message is sent before the room is dropped, so it goes out while this
            // client is still in the room.
            OnlineManager.getInstance().sendMessage(d);
            OnlineManager.getInstance().dropRoom();
            Arena.getInstance().isBlocked = true;

            try {
                // Blocks the calling thread for 250 ms; an interrupt only prints its stack trace,
                // and the switch to ResultState still happens.
                Thread.sleep(250L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
            Arena.getInstance().setTutorialDone(false);
            GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
            LayerManager.deactivateLayerByIndex(60);

            ConnectivityTracker.getInstance().trackLoseAbandon();
            OnlineMatchState.active = false;
            com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
        } else {

            final int type = OnlineMatchState.getInstance().getGameType();
            // online matches of type 7 or 8, or game mode 1 when not the host
            final boolean t = (OnlineMatchState.getInstance().isOnlineMatch() && (type == 7 || type == 8))
                    || ((OnlineMatchState.getInstance().getGameMode() == 1) && !Arena.getInstance().isHost);

            try {
                Thread.sleep(250L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }

            // Example: an online match of type 7 gives true whatever the host role; game mode 1
            // played as host with match type 3 gives false.
            Arena.getInstance().setTutorialDone(t);
            GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
            LayerManager.deactivateLayerByIndex(60);
            com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
        }

        menu.applyDisplayFlags();
    }
}
