/*
 * Adds the counter at index 11 of the level stats to the event score when positive, and reports
 * whether anything was added.
 */
package com.solsatra.android.GAND.n.c.counter;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.gameplay.LevelStats;

public class PocketJumpCounter extends EventRecorder {

	@Override
	public boolean count(OnlineEvent event, LevelStats stats)
	{
		int jumpCount = getStat(stats, (short) 11);

		if (jumpCount > 0) {
			addScore(event, jumpCount);
			return true;
		}
		return false;
	}

}
