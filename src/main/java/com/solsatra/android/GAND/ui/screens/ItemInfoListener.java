/*
 * Opens the tips screen for a clicked ItemListScreen row, resolving the row through itemAt so the
 * reversed lookup stays in one place.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.online.RequestCallback;

class ItemInfoListener implements RequestCallback {
	final ItemListScreen screen;

	ItemInfoListener(ItemListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onSuccess(Object value) {
		Bounds item = this.screen.itemAt(value);
		if (item.width == 10) {
			TipsScreen.openWithTextId(10, item.height);
		} else {
			TipsScreen.openWithTextId(item.width, item.height);
		}

	}

	@Override
	public void error(int code) {
	}
}
