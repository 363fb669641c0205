package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;

import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.world.District;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * District unlocks through the game command (inputs/progress-district.txt): district 0's last neighbourhood's event
 * collected (the debug menu's progress), the district map's refresh opens district 1 (status 3), and a swipe to it
 * shows it open with its text.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class DistrictUnlockJobTest
{
	@Test
	public void theNextDistrictOpensOnTheMapOnceThePreviousDistrictsLastEventIsCollected() throws Exception
	{
		String out = GameRun.playFile("progress-district.txt", "states2.GameStateManager: DistrictScreen", "> drag 1000 400",
				"layer 55 activated", "layer 126 activated");
		District next = ManagerHolder.getProvider().getDistrict(1);
		// shown once: status 3 went to 1 as its text came up
		assertEquals(out, 1, next.getStatus());
		assertEquals(out, next.getTextField3(), LayerManager.getLayer(126).getTextArea(4).getString());
	}
}
