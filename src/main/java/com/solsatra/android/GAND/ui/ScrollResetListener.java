/*
 * Clears the container's touched and snapping flags when its snap tween reports, so update can
 * snap again.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ScrollResetListener implements TweenListener {
	final ScrollContainer c;

	ScrollResetListener(ScrollContainer c) {
		this.c = c;
	}

	@Override
	public void onTweenUpdate(Tween t, Object dispatcher) {
		c.touched = false;
		c.snapping = false;
	}

}
