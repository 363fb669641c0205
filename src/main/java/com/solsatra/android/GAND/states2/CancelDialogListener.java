/*
 * Dialog action that clears OnlineManager.prepared and schedules an immediate retry through
 * OnlineAlertHandler, then runs the inherited ProfileResetAction behavior; MainState passes it as
 * the second listener of its two-button box.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online2.OnlineAlertHandler;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class CancelDialogListener extends ProfileResetAction {
	final MainState owner;

	CancelDialogListener(MainState owner) {
		this.owner = owner;
	}

	@Override
	public void execute(GuiLayer l) {
		OnlineManager.prepared = false;
		OnlineAlertHandler.scheduleRetry(0L);
		super.execute(l);
	}
}
