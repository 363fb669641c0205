/*
 * Adds the counter at index 10 of the level stats to the event score when positive, and reports
 * whether anything was added.
 */
package com.solsatra.android.GAND.n.c.counter;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.gameplay.LevelStats;

public class PocketMasseCounter extends EventRecorder {

	@Override
	public boolean count(OnlineEvent event, LevelStats stats) {
		int masseCount = getStat(stats, (short) 10);

		if (masseCount > 0) {
			addScore(event, masseCount);
			return true;
		}
		return false;
	}

}
