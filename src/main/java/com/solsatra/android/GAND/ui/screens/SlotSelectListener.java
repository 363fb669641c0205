/*
 * On a row click, fetches that entry from EntryListScreen and adds and activates layer 76. It
 * records the entry with saveEntry, then hands the entry's payload and count to that StatsScreen3
 * layer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.score.entry.ResultInfo;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class SlotSelectListener implements RequestCallback {
	final EntryListScreen screen;

	SlotSelectListener(EntryListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onSuccess(Object value) {
		int index = ((Integer) value).intValue();
		ResultInfo entry = this.screen.getEntry(index);
		StatsScreen3 layer = (StatsScreen3) LayerManager.getLayer(76);
		LayerManager.addLayer(layer);
		LayerManager.activateLayerByIndex(76);
		this.screen.saveEntry(entry);
		layer.setData(entry.payload, entry.count);
	}

	@Override
	public void error(int code) {
	}
}
