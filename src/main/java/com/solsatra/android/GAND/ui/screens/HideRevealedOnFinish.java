/*
 * TweenListener attached to the pointer's slide-out tween in RevealAnimationTask; when called it
 * hides the screen's glow panel and pointer and the owning StartRevealListener's panel.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class HideRevealedOnFinish implements TweenListener {
	final RevealAnimationTask task;
	
	HideRevealedOnFinish(RevealAnimationTask revealAnimationTask) {
		this.task = revealAnimationTask;
	}

	@Override
	public void onTweenUpdate(Tween source, Object partialResult) {
		task.owner.screen.glowPanel.setVisible(false);
		task.owner.screen.pointer.setVisible(false);
		task.owner.panel.setVisible(false);

	}

}
