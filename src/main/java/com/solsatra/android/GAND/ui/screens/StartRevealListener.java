/*
 * TweenListener for the pointer's scale-up in StatsResultScreen.animateReward; when called it
 * queues a RevealAnimationTask with arguments 0 and 1500, which carries this listener's screen and
 * panel into the slide-out stage.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class StartRevealListener implements TweenListener {

	final StatsResultScreen screen;
	final Rectangle panel;

	StartRevealListener(StatsResultScreen aThis, Rectangle infoPanel) {
		this.screen = aThis;
		this.panel = infoPanel;
	}

	@Override
	public void onTweenUpdate(Tween source, Object partialResult) {
		MiscUtils.getTaskQueue().add(new RevealAnimationTask(this, 0, 1500));
	}
}
