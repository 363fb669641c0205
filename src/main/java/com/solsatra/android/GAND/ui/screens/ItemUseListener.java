/*
 * Starts an online match from the clicked item. The row resolves through itemAt, the item's width
 * becomes the game type and the mode is set to 1. The match state is then pushed with string 38.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.online.RequestCallback;

class ItemUseListener implements RequestCallback {
	final ItemListScreen screen;

	ItemUseListener(ItemListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onSuccess(Object value) {
		Bounds item = this.screen.itemAt(value);
		OnlineMatchState matchState = OnlineMatchState.getInstance();
		matchState.setGameType(item.width);
		matchState.setGameMode(1);
		GameStateManager.getInstance().pushWithReason(matchState, 0, Strings.getString(38));
	}

	@Override
	public void error(int code) {
	}
}
