package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.ui.MissionSlot;

/**
 * Makes a mission slot visible and tweens its scale from 140 down to 100. The tween is tagged with
 * the screen's mapLayerId.
 */
class SlideInListener implements TweenListener {

	final DistrictScreen owner;
	final int			 slotIndex;

	SlideInListener(DistrictScreen owner, int slotIndex) {
		this.owner = owner;
		this.slotIndex = slotIndex;
	}

	@Override
	public void onTweenUpdate(Tween t, Object arg) {
		MissionSlot slot = (MissionSlot) arg;
	
		Vector2 targetScale = new Vector2();
		slot.setVisible(true);
		
		targetScale.setXY(100, 100);
	
		slot.scale.x = 140f;
		slot.scale.y = 140f;
		
		Tween scaleTween = TweenManager.createTween(slot.scale, targetScale, 13, slotIndex, 0);
		scaleTween.setTag(DistrictScreen.getInstance().mapLayerId);
		scaleTween.start();
		
		// mark the screen busy when this slot is the group's last level and tutorial step 6 is done
		if(ManagerHolder.getProvider().getDistrict(slot.getGroupId()).getNeighbourhoodCount() - 1 == slot.getLevelIndex() && TutorialState.tutorialStep6Done) {
			DistrictScreen.getInstance().busy = true;
		}

	}

}
