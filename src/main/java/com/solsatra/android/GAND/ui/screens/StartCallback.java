/*
 * When executed, casts layer 123 to PlayerProfileScreen and sets its refresh-pending flag; it
 * neither closes nor changes the layer it receives.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class StartCallback implements SessionStep {
	final AchievementPanel owner;

	StartCallback(AchievementPanel owner) { this.owner = owner; }

	@Override
	public void execute(GuiLayer layer) {
		((PlayerProfileScreen) LayerManager.getLayer(123)).setRefreshPending(true);
	}
}
