/*
 * Tween callback that casts its argument to a SpriteItem and sets it visible; ItemFlyInListener
 * attaches it to the effect flying toward that item.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.SpriteItem;

class ShowItemListener implements TweenListener {

	final ItemFlyInListener owner;
	
	ShowItemListener(ItemFlyInListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTweenUpdate(Tween t, Object arg) {
		SpriteItem item = (SpriteItem) arg;
		item.setVisible(true);
	}

}
