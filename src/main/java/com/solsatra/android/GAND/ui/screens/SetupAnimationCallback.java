/*
 * Second half of the EventScreen list switch. The title tween of the slide-out calls it back, and
 * it rebuilds the list, then starts the slide-back tweens. The fields hold the widgets and the
 * slide distance that switchMode captured. The title tween carries EnableButtonCallback, which
 * re-enables the toggle.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.gllib.GLLib;

import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.TextArea;

class SetupAnimationCallback implements TweenListener
{
	final Vector3 targetTransform;
	final ButtonWidget toggleButton;
	final DotScrollBar scroller;
	final int slideOffset;
	final TextArea titleText;
	final ScrollContainer scrollList;
	final EventScreen screen;
	
	SetupAnimationCallback(final EventScreen screen, final ScrollContainer scrollList, final DotScrollBar scroller, final Vector3 targetTransform, final ButtonWidget toggleButton, final int slideOffset, final TextArea titleText) {
		this.screen = screen;
		this.scrollList = scrollList;
		this.scroller = scroller;
		this.targetTransform = targetTransform;
		this.toggleButton = toggleButton;
		this.slideOffset = slideOffset;
		this.titleText = titleText;
	}
	
	@Override
	public void onTweenUpdate(final Tween tween, final Object o) {
		final ScrollContainer scrollData = this.screen.getScrollData(4);
		// The container's layout is reset before reloadEvents refills it for the new list.
		scrollData.resetLayout(false);
		this.screen.reloadEvents();
		// layout is authored for 1280x720, centre it on the actual screen
		EventScreen.transform.x = this.scrollList.getAttribute(2) + (GLLib.getScreenWidth() - 1280 >> 1);
		// For a screen 800 pixels high, (800 - 720) >> 1 = 40 is added to attribute 3.
		EventScreen.transform.y = this.scrollList.getAttribute(3) + (GLLib.getScreenHeight() - 720 >> 1);
		TweenManager.startTween(this.scroller.position, this.targetTransform, 14, 400, 400);
		// The button and title move back up by the same slideOffset that switchMode added to them.
		TweenManager.startTween(this.toggleButton.position, this.toggleButton.position.copy().subtract(0.0f, (float)this.slideOffset, 0.0f), 14, 400, 0.0f);
		TweenManager.startTween(this.scrollList.position, EventScreen.transform, 14, 400, 0.0f);
		TweenManager.startTween(this.titleText.position, this.titleText.position.copy().subtract(0.0f, (float)this.slideOffset, 0.0f), 14, 400, 0.0f, new EnableButtonCallback(this));
	}
}
