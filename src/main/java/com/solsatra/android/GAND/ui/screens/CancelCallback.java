/*
 * Closes the dialog layer it receives, clears the pause level and plays the menu sound, so play
 * carries on from where the leave dialog interrupted it.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Declining answer of the leave dialog opened by {@link GameMenuScreen}.
 */
class CancelCallback implements SessionStep {
	final GameMenuScreen owner;

	CancelCallback(GameMenuScreen owner) { this.owner = owner; }

	@Override
	public void execute(GuiLayer layer) {
		LayerManager.setLayerInactive(layer);
		GameStateManager.setPauseLevel(false);
		SoundManager.playMenuSound();
	}
}
