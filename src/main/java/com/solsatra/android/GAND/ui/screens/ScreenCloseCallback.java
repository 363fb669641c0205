/*
 * Message box step that only deactivates the layer it is given; EventScreen passes it for the box
 * about a short balance.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ScreenCloseCallback implements SessionStep
{
	final EventScreen screen;
	
	ScreenCloseCallback(final EventScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void execute(final GuiLayer guiLayer) {
		LayerManager.setLayerInactive(guiLayer);
	}
}
