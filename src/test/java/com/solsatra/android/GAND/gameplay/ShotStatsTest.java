package com.solsatra.android.GAND.gameplay;

import static org.junit.Assert.assertEquals;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The match statistics (Arena.network) over the turn cycle: the panel starts the turn, the shot
 * ends the aim time, the turn end counts a miss when nothing was pocketed.
 */
@RunWith(GameTestRunner.class)
public class ShotStatsTest {

	@Test
	public void aTurnWithoutAPocketedBallIsAMiss() {
		Arena.create();
		LevelStats stats = new LevelStats();
		Arena.getInstance().network = stats;

		stats.startTiming();
		stats.addAirTime(300);
		stats.addShot();
		stats.addAirTime(999);
		stats.stopTiming();

		stats.startTiming();
		stats.addAirTime(100);
		stats.addShot();
		stats.addJump();
		stats.stopTiming();

		assertEquals(2, stats.getShots());
		assertEquals(50.0f, stats.getAccuracy(), 0.001f);
		assertEquals(200L, stats.getAverageTime());
	}
}
