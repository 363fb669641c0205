/*
 * Runs when the "SG" drop popup is dismissed: it runs the base action, then requests DialogState
 * when withFriend is set and HomeState otherwise.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.DialogState;
import com.solsatra.android.GAND.states2.HomeState;

class DropRestoreCallback extends ProfileResetAction {
	final DropMessage dropMessage;

	DropRestoreCallback(final DropMessage dropMessage) {
		this.dropMessage = dropMessage;
	}

	@Override
	public void execute(final GuiLayer guiLayer) {
		super.execute(guiLayer);
		if (OnlineManager.withFriend) {
			GameStateManager.getInstance().requestSwitch(DialogState.getInstance());
		} else {
			GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
		}
	}
}
