/*
 * Tween listener that re-enables the event screen's action button, reaching it through the parent
 * SetupAnimationCallback, when the title slide-back tween calls it.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class EnableButtonCallback implements TweenListener
{
	final SetupAnimationCallback parent;
	
	EnableButtonCallback(final SetupAnimationCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onTweenUpdate(final Tween tween, final Object o) {
		this.parent.screen.actionButton.setEnabled(true);
	}
}
