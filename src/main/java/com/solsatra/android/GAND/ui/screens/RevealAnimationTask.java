/*
 * Timer task queued by StartRevealListener that runs the second stage of the high-score reveal. It
 * tweens the panel colour toward a zeroed copy and slides the glow panel and the pointer one
 * screen width to the right. Only the pointer tween, the one with 1000 instead of 1500, gets
 * HideRevealedOnFinish.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.gllib.GLLib;

class RevealAnimationTask extends GameTimer {

	final StartRevealListener owner;

	RevealAnimationTask(StartRevealListener startRevealListener, int initialDelay, int tweenInDuration) {
		super(initialDelay, tweenInDuration);
		owner = startRevealListener;
	}

	@Override
	public void execute() {
		TweenManager.startTween(owner.panel.color, owner.panel.color.copy().setZero(),
				14, 1500f, 0f, null);
		TweenManager.startTween(owner.screen.glowPanel.position, owner.screen.glowPanel.position.copy().add(GLLib.getScreenWidth(), 0f, 0f), 14, 1500f, 0f);
		TweenManager.startTween(owner.screen.pointer.position, owner.screen.pointer.position.copy().add(GLLib.getScreenWidth(), 0f, 0f), 14, 1000f, 0f, new HideRevealedOnFinish(this));	
	}
}
