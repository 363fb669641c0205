package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.solsatra.android.GAND.quest.TutorialState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The local reminders through the game command (inputs/progress-push.txt): with push on they are scheduled at the
 * start and wait through the tutorial match; the options' push toggle turned off cancels them, turned on schedules
 * them again.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class PushReminderJobTest
{
	@After
	public void clearAndroid()
	{
		System.clearProperty("AndroidID");
	}

	/** The reminders waiting on the OS's alarms. */
	static int reminders()
	{
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	@Test
	public void theRemindersFollowThePushSetting() throws Exception
	{
		// the game's check for an Android VM (OnlineUtils.isAndroid), which a device passes: local pushes need it
		System.setProperty("AndroidID", "local");
		List<String> lines = Files.readAllLines(Paths.get("src/test/resources/inputs/progress-push.txt"));
		int off = lines.indexOf("# push off"), on = lines.indexOf("# push on");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		GameRun run = new GameRun(new PrintStream(printed));
		assertNull(printed.toString(), run.play(lines.subList(0, off)));
		GameRun.assertSteps(printed.toString(), "states2.GameStateManager: OnlineMatchState");
		assertEquals(printed.toString(), 4, reminders());
		// the tutorial's later steps marked done (as the options' job has them): no tutorial pointer on the menus
		TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
		run.playLines(lines.subList(off, on));
		GameRun.assertSteps(printed.toString(), "> tap 80 350");
		assertEquals(printed.toString(), 0, reminders());
		run.playLines(lines.subList(on, lines.size()));
		assertEquals(printed.toString(), 4, reminders());
	}
}
