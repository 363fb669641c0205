/*
 * Handles the left list's fire action. It resolves the clicked row to an item, counting from the
 * map's end when the language id is 17. It then sets the match game type to the item's width and
 * the mode to 2, and animates the screen over to its other panel.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.online.RequestCallback;

class DualListLeftListener implements RequestCallback {
	final DualListScreen screen;

	DualListLeftListener(DualListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onSuccess(Object value) {
		Bounds item = Strings.getLanguage() == 17 ? this.screen.findItem(((Integer)value).intValue(), this.screen.items) : this.screen.items.get(value);
		OnlineMatchState matchState = OnlineMatchState.getInstance();
		matchState.setGameType(item.width);
		matchState.setGameMode(2);
		this.screen.swapSides();
	}

	@Override
	public void error(int code) {
	}
}
