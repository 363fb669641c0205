package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.core.SoundManager;
import com.solsatra.android.GAND.state.game.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.callbacks.SessionStep;

/**
 * Declining answer of the leave dialog opened by {@link GameMenuScreen}.
 */
class CancelCallback implements SessionStep {
	final GameMenuScreen owner;

	CancelCallback(GameMenuScreen owner) { this.owner = owner; }

	@Override
	public void onAction(GuiLayer layer) {
		// Closes only the dialog and unpauses; the game menu hidden when the dialog opened is not
		// shown again here.
		LayerManager.setLayerInactive(layer);
		GameStateManager.setPauseLevel(false);
		SoundManager.playMenuSound();
	}
}
