/*
 * Popup whose buttons 1 to 6 each start a mission through LevelSelectScreen2. onInit refreshes
 * DistrictScreen's items, first hiding them once when needsReload was set.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.SpriteItem;

public class ProgressPopup extends GuiLayer {

	/**
	 * Set from outside this class. onInit clears it after a single hide.
	 */
	public boolean needsReload = false;

	public ProgressPopup(int layerId, short[][] data) {
		super(layerId, data);
	}

	@Override
	public void onClick(int buttonId) {
		switch (buttonId) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			LevelSelectScreen2.enterMission(getTrickShotButton(buttonId));
			break;
		}
	}

	@Override
	public void onInit() {
		if (needsReload) {
			needsReload = false;
			DistrictScreen.getInstance().hideItems();
		}
		
		SpriteItem pedestal = getGraphItem(21);
		pedestal.setFrameId(MiscUtils.remapDeviceId(pedestal.getFrameId()));

		DistrictScreen.getInstance().refreshItems();
	}

}
