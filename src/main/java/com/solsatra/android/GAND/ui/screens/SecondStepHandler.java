/*
 * Tween listener that calls clearBusy on the MultiplayerMenu held by its ShowSecondHandler, then
 * pushes the result state with reason 1 and no extra data.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ResultState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class SecondStepHandler implements TweenListener {

	final ShowSecondHandler showSecond;

	SecondStepHandler(final ShowSecondHandler showSecond) {
		this.showSecond = showSecond;
	}

	@Override
	public void onTweenUpdate(final Tween tween, final Object o) {
		this.showSecond.screen.clearBusy();
		GameStateManager.getInstance().pushWithReason(ResultState.getInstance(),
				1, null);
	}
}
