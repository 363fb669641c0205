/*
 * Adds the counter at index 8 of the level stats to the event score when positive, and reports
 * whether anything was added.
 */
package com.solsatra.android.GAND.n.c.counter;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.gameplay.LevelStats;

public class BounceShotCounter extends EventRecorder {

	@Override
	public boolean count(OnlineEvent event, LevelStats stats)
	{
		int bounceCount = getStat(stats, (short) 8);

		if (bounceCount > 0) {
			addScore(event, bounceCount);
			return true;
		}
		return false;
	}

}
