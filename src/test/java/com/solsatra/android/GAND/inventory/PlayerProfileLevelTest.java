package com.solsatra.android.GAND.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * Levels from experience, on the level table of the game's database pack.
 */
@RunWith(GameTestRunner.class)
public class PlayerProfileLevelTest {

	@Before
	public void setUp() {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		PackReader.setPackNames(PackTable.packNames);
		DatabaseManager.loadDatabase();
	}

	@Test
	public void experienceBeyondTheLastLevelStopsAtLevel500() throws Exception {
		final PlayerProfile profile = new PlayerProfile(499, PlayerProfile.expForLevel(499));
		final int gain = PlayerProfile.expForLevel(500);
		Thread play = new Thread(new Runnable() {
			@Override
			public void run() {
				profile.addExperience(gain);
				profile.addExperience(1000);
			}
		});
		play.setDaemon(true);
		play.start();
		play.join(20000);
		assertFalse("the level-up never ends", play.isAlive());
		assertEquals(500, profile.getLevel());
	}
}
