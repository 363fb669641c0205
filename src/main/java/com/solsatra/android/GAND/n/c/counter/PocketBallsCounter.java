/*
 * Adds the counter at index 0 of the level stats to the event score when positive, and reports
 * whether anything was added.
 */
package com.solsatra.android.GAND.n.c.counter;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.gameplay.LevelStats;

public class PocketBallsCounter extends EventRecorder {

	@Override
	public boolean count(OnlineEvent event, LevelStats stats) {
		boolean addedAnyPoints = false;
		int pock = getStat(stats, (short) 0);
		if (pock > 0) {
			addScore(event, pock);
			addedAnyPoints = true;
		}
		return addedAnyPoints;
	}

}
