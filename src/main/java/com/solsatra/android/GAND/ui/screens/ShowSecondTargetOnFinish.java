/*
 * TweenListener that makes its emitter visible when called; StatsResultScreen.revealPair attaches
 * it to the second emitter's tween, which starts and ends at the same position.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.EmitterWidget;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ShowSecondTargetOnFinish implements TweenListener {
	final StatsResultScreen screen;
	final EmitterWidget target;

	ShowSecondTargetOnFinish(StatsResultScreen aThis, EmitterWidget b) {
		this.screen = aThis;
		target = b;
	}

	@Override
	public void onTweenUpdate(Tween source, Object partialResult) {
		target.setVisible(true);
	}

}
