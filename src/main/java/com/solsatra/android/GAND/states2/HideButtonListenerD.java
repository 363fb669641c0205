/*
 * Tween callback that sets DistrictScreen.instance.busy after hiding the layer at index
 * nextTrackId; it goes through the static instance, not the stored owner.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;

class HideButtonListenerD implements TweenListener {

	final DistrictScreen owner;
	
	HideButtonListenerD(DistrictScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTweenUpdate(Tween t, Object arg) {
		LayerManager.getLayer(DistrictScreen.instance.nextTrackId).applyVisibility(false, false);
		DistrictScreen.instance.busy = true;
	}

}
