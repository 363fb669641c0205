/*
 * Tween callback that hides the layer indexed by DistrictScreen.instance.nextTrackId and sets busy
 * on that static instance; the owner field is stored but never read here.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;

class HideButtonListenerC implements TweenListener {

	final DistrictScreen owner;
	
	HideButtonListenerC(DistrictScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTweenUpdate(Tween t, Object arg) {
		
		LayerManager.getLayer(DistrictScreen.instance.nextTrackId).applyVisibility(false, false);
		DistrictScreen.instance.busy = true;
	}

}
