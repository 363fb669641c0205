/*
 * Adds the counter at index 5 of the level stats to the event score when positive, and reports
 * whether anything was added.
 */
package com.solsatra.android.GAND.n.c.counter;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.gameplay.LevelStats;

public class ComboShotCounter extends EventRecorder {

	@Override
	public boolean count(OnlineEvent event, LevelStats stats)
	{
		int comboCount = getStat(stats, (short) 5);
		
		if (comboCount > 0)
		{
			addScore(event, comboCount);
			return true;
		}
		return false;
	}

}
