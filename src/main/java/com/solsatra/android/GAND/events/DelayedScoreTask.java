/*
 * Timer task that, when it fires, makes the owning callback's event reload the player's score,
 * then completes through the base timer.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.android.GAND.tween.GameTimer;

class DelayedScoreTask extends GameTimer {
	final MyScoreCallback owner;
	
	DelayedScoreTask(MyScoreCallback o, int id, int ms) {
		super(id, ms);
		owner = o;
	}

	@Override
	public void execute() {
		owner.owner.loadMyScoreDefault();
		super.execute();
	}
}
