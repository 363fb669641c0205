package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;

import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.world.World;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The game modes from the main screen, with the server (inputs/ui-mode-select.txt after a first run whose tutorial is
 * marked done, multiplayer unlocked): the mode list (PostGameLoadState), a mode's rules (TipsScreen) closed with the
 * back key, and the first mode starting its match.
 */
public class ModeSelectJobTest extends SocialGameRun
{
	@Test
	public void aModeRowShowsItsRulesAndStartsItsMatch() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		run = new GameRun(new PrintStream(printed));
		run.play(Arrays.asList("wait 600", "tap 480 260", "tap 80 440", "tap 880 350", "tap 680 530", "tap 680 260"));
		TutorialState.tutorialStep1Done = TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
		run.playLines(Arrays.asList("tap 280 260", "wait 300"));
		// multiplayer unlocked, as the world's progress does it
		Field unlocked = World.class.getDeclaredField("flagE");
		unlocked.setAccessible(true);
		unlocked.set(ManagerHolder.getProvider(), true);
		run.playLines(Files.readAllLines(Paths.get("src/test/resources/inputs/ui-mode-select.txt")));

		GameRun.assertSteps(printed.toString(), "states2.GameStateManager: MainState", "> tap 1090 180", "states2.GameStateManager: PostGameLoadState",
				"layer 49 activated", "> tap 690 450", "layer 150 activated", "> key 4", "layer 150 deactivated", "> tap 490 350",
				"states2.GameStateManager: OnlineMatchState", "state.GameStateManager: RotateWheelScene");
		assertEquals(0, OnlineMatchState.getInstance().getGameType());
	}
}
