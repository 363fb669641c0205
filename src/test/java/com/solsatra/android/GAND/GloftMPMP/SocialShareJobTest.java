package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ToggleConfirmState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing an achievement on the Facebook feed (social-share.txt after social-login.txt's login): the SDK answers the
 * post, the game hears it (GameLog) and goes back to the profile.
 */
public class SocialShareJobTest extends SocialGameRun
{
	@Test
	public void anAchievementIsSharedOnTheFeedFromItsRewardPanel() throws Exception
	{
		// the game's check for an Android VM (OnlineUtils.isAndroid), which a device passes
		System.setProperty("AndroidID", "local");
		List<String> login = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		play(new ArrayList<>(login.subList(0, login.indexOf("# the toggle again: log out"))));
		AchievementManager.getAchievements().get(0).markCompleted();
		play(Files.readAllLines(Paths.get("src/test/resources/inputs/social-share.txt")));

		assertTrue(ShadowLog.getLogsForTag("GameLog").stream().anyMatch(log -> log.msg.equals("0: Posted story")));
		assertEquals(ToggleConfirmState.getInstance(), GameStateManager.getInstance().getCurrentState());
	}
}
