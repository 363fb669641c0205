package com.solsatra.android.GAND.GloftMPMP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The district map to a mission through the game command (inputs/ui-district-mission.txt): a slot
 * opens MissionLoadScreen, its start the pre-match popup, whose go button the match's ConfirmState;
 * there the back key asks to quit, yes goes back to the district map; its debug menu opens MissionDetailScreen,
 * which closes itself, and the district's back key goes to the main screen.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class DistrictMissionJobTest
{
	@Test
	public void aMissionSlotLeadsToTheMatchAndTheBackKeysLeadBack() throws Exception
	{
		GameRun.playFile("ui-district-mission.txt", "states2.GameStateManager: DistrictScreen", "layer 54 activated", "> tap 280 80",
				"layer 33 activated", "> tap 280 170", "layer 17 activated", "> tap 1080 80", "states2.GameStateManager: ConfirmState",
				"layer 27 activated", "> key 4", "layer 4 activated", "> tap 880 80", "states2.GameStateManager: DistrictScreen",
				"layer 54 activated", "> tap 480 350", "layer 41 activated", "> tap 680 350", "layer 44 activated", "> tap 280 170",
				"layer 44 deactivated", "> key 4", "states2.GameStateManager: MainState", "layer 161 activated");
	}
}
