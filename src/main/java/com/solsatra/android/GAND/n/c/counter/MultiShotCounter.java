/*
 * Adds the counter at index 4 of the level stats to the event score when positive, and reports
 * whether anything was added.
 */
package com.solsatra.android.GAND.n.c.counter;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.gameplay.LevelStats;

public class MultiShotCounter extends EventRecorder {

	@Override
	public boolean count(OnlineEvent event, LevelStats stats) {
		int multiCount = getStat(stats, (short) 4);

		if (multiCount > 0) {
			addScore(event, multiCount);
			return true;
		}
		return false;
	}

}
