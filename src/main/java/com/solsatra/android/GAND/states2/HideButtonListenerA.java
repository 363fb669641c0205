/*
 * Tween callback that hides the layer whose index is DistrictScreen.instance.nextTrackId and marks
 * that screen busy; it reads the static instance rather than the owner it stores.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;

class HideButtonListenerA implements TweenListener {

	final DistrictScreen owner;

	HideButtonListenerA(DistrictScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onTweenUpdate(Tween t, Object arg) {
		LayerManager.getLayer(DistrictScreen.instance.nextTrackId).applyVisibility(false, false);
		DistrictScreen.instance.busy = true;
	}

}
