/*
 * Opens the tips screen for a clicked left-list row, passing the item's width and height as ids.
 * The row resolves from the map's end when the language id is 17.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.online.RequestCallback;

class DualListRightListener implements RequestCallback {
	final DualListScreen screen;

	DualListRightListener(DualListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onSuccess(Object value) {
		Bounds item = Strings.getLanguage() == 17 ? this.screen.findItem(((Integer)value).intValue(), this.screen.items) : this.screen.items.get(value);
		// Both branches pass the same pair, since width is 10 in the first.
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
