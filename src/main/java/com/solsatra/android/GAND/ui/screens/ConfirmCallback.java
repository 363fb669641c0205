/*
 * Carries out the confirming answer of the leave dialog. It first closes the dialog layer and
 * lifts the pause, then always requests a switch to the result state. In game mode 0 it first
 * sends a drop message, drops the online room, blocks the arena, clears the tutorial flag, tracks
 * an abandon loss and marks the match state inactive. Every other mode only sets the arena's
 * tutorial flag before switching.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.message.DropMessage;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Confirming answer of the leave dialog opened by {@link GameMenuScreen}.
 */
class ConfirmCallback implements SessionStep {
	final GameMenuScreen owner;

	ConfirmCallback(GameMenuScreen owner) { this.owner = owner; }

	@Override
	public void execute(GuiLayer layer) {
		LayerManager.setLayerInactive(layer);
		GameStateManager.setPauseLevel(false);
		if (OnlineMatchState.getInstance().getGameMode() == 0) {
			DropMessage msg = new DropMessage(true);
			OnlineManager.getInstance().sendMessage(msg);
			OnlineManager.getInstance().dropRoom();
			Arena.getInstance().isBlocked = true;
			Arena.getInstance().setTutorialDone(false);
			ConnectivityTracker.getInstance().trackLoseAbandon();
			OnlineMatchState.active = false;
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
		}
		else {
			// treatAsTutorial stays true only for an online match of game type 7 or 8. For
			// example, online type 8 gives true, while online type 6 or any offline match gives
			// false.
			int gameType = OnlineMatchState.getInstance().getGameType();
			boolean treatAsTutorial = true;
			if (!OnlineMatchState.getInstance().isOnlineMatch()) {
				treatAsTutorial = false;
			}
			else if (gameType != 7 && gameType != 8) {
				treatAsTutorial = false;
			}
			Arena.getInstance().setTutorialDone(treatAsTutorial);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
		}
	}
}
