/*
 * Adds the level's multiplier to the event score when it is above zero; for example, 1.5 adds 1.5.
 * Zero or negative adds nothing and returns false.
 */
package com.solsatra.android.GAND.n.c.counter;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.gameplay.LevelStats;

public class BaseEventCounter extends EventRecorder {

	@Override
	public boolean count(OnlineEvent event, LevelStats stats) {
		boolean addedAnyPoints = false;

		// count the multiplier into the Base Event
		float multi = stats.getMultiplier();
		if (multi > 0)
		{
			addScore(event, multi);
			addedAnyPoints = true;
		}

		return addedAnyPoints;

	}

}
