/*
 * Result screen that fills two progress bars from 0 to 100, one after the other. onInit chooses
 * between two sets of widget indices by Arena.isBusy(). The busy set uses emitter 20, text 17,
 * bars 18 and 19 and graph 14, and the other set uses 13, 10, 11, 12 and 7. Both sets go through
 * animateResultPanel, which hides the emitter, the score text and the bonus sprite before it
 * starts the tweens. Event type -1 and click action 22 switch to MainState, and action 21 switches
 * to OnlineMatchState.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.EmitterWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

public class ProgressResultScreen extends GuiLayer {

	/**
	 * Both bars are reset to 0 before tweening, so the fill starts from empty even if an earlier
	 * run left them full. Both tweens share one IntBox target of 100.
	 */
	private void animateResultPanel(EmitterWidget e, TextArea score,
			ProgressBar recoAccuracy, ProgressBar mobPackageImageAccuracy,
			SpriteItem bonus) {
		e.setVisible(false);
		score.setVisible(false);

		recoAccuracy.setVisible(true);
		recoAccuracy.setProgress(0);
		mobPackageImageAccuracy.setVisible(true);
		mobPackageImageAccuracy.setProgress(0);
		bonus.setVisible(false);

		IntBox target = new IntBox(100);
		// 500.0f sits in the argument slot where StageResultScreen passes its duration variable.
		Tween recoTween = TweenManager.createTween(recoAccuracy.progress,
				target, 14, 500.0f, 0.0f);
		Tween mobImgTween = TweenManager.createTween(
				mobPackageImageAccuracy.progress, target,
				14, 500.0f, 0.0f);
		recoTween.setTag(layerId);
		mobImgTween.setTag(layerId);

		// mobImgTween is attached with then() and is never started directly, so it runs only
		// through recoTween's chain.
		recoTween.then(mobImgTween);

		recoTween.start();
	}

	private void showBonusLayout() {
		animateResultPanel(getEmitter(20), getTextArea(17),
				getProgressBar(18), getProgressBar(19), getGraphItem(14));
	}

	private void showPlainLayout() {
		animateResultPanel(getEmitter(13), getTextArea(10),
				getProgressBar(11), getProgressBar(12), getGraphItem(7));
	}

	/**
	 * Only event type -1 is handled: it plays sound 109, requests MainState and returns true.
	 * Every other type returns false.
	 */
	@Override
	public boolean onEvent(int evtType, int... params) {
		boolean handled = false;
		if (evtType == -1) {
			SoundManager.playSoundId(109);
			GameStateManager.getInstance().requestSwitch(MainState.getInstance());
			handled = true;
		}
		return handled;
	}

	@Override
	public void onClick(int action) {
		// Each handled action plays sound 109 before switching state. Actions other than 22 and 21
		// are ignored.
		switch (action) {
			case 22: {
				SoundManager.playSoundId(109);
				GameStateManager.getInstance().requestSwitch(MainState.getInstance());
				break;
			}
			case 21: {
				SoundManager.playSoundId(109);
				GameStateManager.getInstance().requestSwitch(OnlineMatchState.getInstance());
				break;
			}
		}

	}

	@Override
	public void onInit() {
		// The same Arena.isBusy() check is passed again to the play-time tracker below, along with
		// the match's elapsed time.
		if (Arena.getInstance().isBusy()) {
			showBonusLayout();
		} else {
			showPlainLayout();
		}
		getEmitter(4).setVisible(true);
		getEmitter(5).setVisible(true);
		getEmitter(23).setVisible(true);
		AnalyticsTracker.trackPlayTime(Arena.getInstance().isBusy(), OnlineMatchState.getInstance().getElapsedTime());
	}

	public ProgressResultScreen(int idx, short[][] fx) {
		super(idx, fx);
	}

	/**
	 * This constructor passes 93 up to GuiLayer instead of an index and an asset table.
	 */
	public ProgressResultScreen() {
		super(93);
	}

}
