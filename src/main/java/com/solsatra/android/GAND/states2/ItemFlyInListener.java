/*
 * Tween callback that, given a MissionSlot, spawns an effect at the slot's position and tweens it
 * over 600 toward the slot's nextNode item. The effect's callback is a ShowItemListener, which
 * sets that item visible. Both the effect target id and the tween tag are DistrictScreen's
 * mapLayerId.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;

class ItemFlyInListener implements TweenListener {

	final DistrictScreen owner;
	
	ItemFlyInListener(DistrictScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTweenUpdate(Tween t, Object arg) {
		MissionSlot slot = (MissionSlot) arg;
		SpriteItem item = slot.nextNode;
		// A new vector takes a copy of the slot position, so the slot's own position object is not
		// passed to spawnEffect.
		Vector3 v = new Vector3();
		v.set(slot.position);
		
		Effect effect = EffectManager.spawnEffect(v, SpriteManager.getSprite(28, 1), 1, 1, 0);
		effect.setTargetId(DistrictScreen.getInstance().mapLayerId);
		effect.setTarget(item);
		effect.setCallback(new ShowItemListener(this));
		
		
		// The same vector is then overwritten with the item position and used as the tween's end
		// point, while effect.position is the value the tween drives.
		v.set(item.position);
		
		Tween tween = TweenManager.createTween(effect.position, v, 0, 600, 0);
		tween.setTag(DistrictScreen.getInstance().mapLayerId);
		tween.start();
		

	}

}
