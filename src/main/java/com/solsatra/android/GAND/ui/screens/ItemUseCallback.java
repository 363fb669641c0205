/*
 * Success callback that ItemUseDialog hands to FacebookLinkState; when executed it turns on
 * auto-advance for the ResultScreen held at layer index 15.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ItemUseCallback implements SessionStep {
	final ItemUseDialog owner;

	ItemUseCallback(ItemUseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void execute(GuiLayer layer) {
		ResultScreen resultScreen = (ResultScreen) LayerManager.getLayer(15);
		resultScreen.setAutoAdvance(true);
	}
}
