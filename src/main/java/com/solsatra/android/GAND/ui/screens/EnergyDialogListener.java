package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Button listener of the entry fee message box: closes the box, reopens the
 * level select screen with the same mission and reloads the selection.
 */
class EnergyDialogListener implements SessionStep {

	final EnergyCheckCallback callback;

	final MissionLoadScreen screen;

	EnergyDialogListener(EnergyCheckCallback callback,
			MissionLoadScreen screen) {
		this.callback = callback;
		this.screen = screen;
	}

	/**
	 * Relies on screen still holding the mission that failed the fee check. Layer 6 is reactivated
	 * before that mission is reopened.
	 */
	@Override
	public void execute(GuiLayer dialog) {
		LayerManager.setLayerInactive(dialog);
		LayerManager
				.activateLayerByIndex(6);

		MissionLoadScreen.openMission(screen.mission);
		DistrictScreen.loadSelection(true);
	}
}
