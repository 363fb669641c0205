/*
 * Dialog action that calls GameLifecycle.destroyEngine() before the inherited ProfileResetAction
 * behavior; MainState passes it as the first listener of its two-button box.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class StartDialogListener extends ProfileResetAction {
	final MainState owner;

	StartDialogListener(MainState owner) {
		this.owner = owner;
	}

	@Override
	public void execute(GuiLayer l) {
		GameLifecycle.destroyEngine();
		super.execute(l);
	}
}
