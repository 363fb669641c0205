package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import server.GameServer;

/**
 * The inbox through the game against the stand-in server: a new account's welcome gift (500 coins,
 * stubs/server/config.json "gifts") arrives in the messenger; from the main screen (a save whose
 * tutorial is done: the options open only after it) options, the inbox (layer 131), and the gift's
 * claim button credit the coins.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class OnlineInboxJobTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	GameRun run;

	void tap(int x, int y, int frames) throws Exception
	{
		run.touch(MotionEvent.ACTION_DOWN, x, y);
		run.frames(1);
		run.touch(MotionEvent.ACTION_UP, x, y);
		run.frames(frames);
	}

	@Test
	public void theWelcomeGiftArrivesAndItsCoinsAreClaimedFromTheInbox() throws Exception
	{
		File config = folder.newFile("config.json");
		Files.copy(Paths.get("stubs/server/config.json"), config.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		GameServer server = new GameServer(0, 0, new File("stubs/server/content"), config);
		server.start();
		System.setProperty("federation.url", server.getBaseUrl());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			run = new GameRun(new PrintStream(printed));
			// first run: the age/gender screen, then a tutorial that is done
			assertNull(run.play(Arrays.asList("wait 600", "tap 480 260", "tap 80 440", "tap 880 350", "tap 680 530", "tap 680 260")));
			TutorialState.tutorialStep1Done = TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
			tap(280, 260, 300);
			assertEquals(printed.toString(), MainState.getInstance(), GameStateManager.getInstance().getCurrentState());
			assertEquals(1, MessengerManager.getMessageCount());
			int coins = EconomyManager.getInstance().getSoftCurrency();

			// options (layer 161 button 3), the inbox (layer 60 button 6)
			tap(680, 80, 100);
			tap(80, 170, 150);
			assertTrue(printed.toString(), LayerManager.getLayer(131).isActive());
			// the gift's row (layer 132 button 0, in the inbox's list): its coins are credited
			tap(960, 130, 60);
			assertEquals(coins + 500, EconomyManager.getInstance().getSoftCurrency());
		}
		finally
		{
			server.stop();
			System.clearProperty("federation.url");
		}
	}
}
