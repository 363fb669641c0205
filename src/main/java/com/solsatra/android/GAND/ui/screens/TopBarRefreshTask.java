/*
 * GameTimer whose execute calls the static TopBarScreen.refreshProfile, passing state and interval
 * unchanged to GameTimer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.GameTimer;

/**
 * Timer that refreshes the user profile periodically.
 */
class TopBarRefreshTask extends GameTimer {

	final TopBarScreen topBar;

	TopBarRefreshTask(TopBarScreen topBarScreen, int state, int interval) {
		super(state, interval);
		this.topBar = topBarScreen;
	}

	@Override
	public void execute() {
		TopBarScreen.refreshProfile();
	}
}
