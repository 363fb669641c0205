/*
 * TweenListener that makes its emitter visible when called; StatsResultScreen.revealPair uses it
 * for the first emitter, which stays hidden until its tween reports here.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.EmitterWidget;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ShowTargetOnFinish implements TweenListener {

	final StatsResultScreen screen;
	final EmitterWidget target;

	ShowTargetOnFinish(StatsResultScreen aThis, EmitterWidget a) {
		this.screen = aThis;
		target = a;
	}

	@Override
	public void onTweenUpdate(Tween source, Object partialResult) {
		target.setVisible(true);
	}

}
