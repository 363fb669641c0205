package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook account already holds progress (a cloud save from another device) and so does the game: the options'
 * toggle (social-login.txt) logs the game into the Facebook account and the conflict screen compares the two; its
 * button 10 and the box's confirm take the cloud's, back to the options.
 */
public class SocialLinkConflictJobTest extends SocialGameRun
{
	@Test
	public void whenBothHoldProgressTheConflictScreenChoosesAndTheGameGoesOnWithTheFacebookAccount() throws Exception
	{
		seedFacebookAccount(server.getBaseUrl(), "{\"coins\":5000,\"stars\":12,\"level\":7,\"cues\":3,\"tables\":2,\"chatpacks\":2,"
				+ "\"bosses\":[1,0,0,0,0,0,0],\"powerups\":[0,0,0,0,0]}");
		List<String> lines = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		int choice = lines.indexOf("tap 880 170");
		play(new ArrayList<>(lines.subList(0, choice)));
		assertEquals("facebook:1001", OnlineManager.federationWorker.buildCredentialString());
		assertEquals(ConflictState.getInstance(), GameStateManager.getInstance().getCurrentState());
		assertTrue(LayerManager.getLayer(53).isActive());
		// both progresses side by side (the rows of layer 59): the level row holds the game's level and the cloud save's
		GuiLayer rows = LayerManager.getLayer(59);
		int level = 0;
		while (!Strings.getString(4352).equals(rows.getTextArea(level * 10 + 1).getString()))
			level++;
		assertEquals(Strings.formatNumber(ManagerHolder.getProfile().getLevel()), rows.getTextArea(level * 10 + 3).getString());
		String accountLevel = rows.getTextArea(level * 10 + 2).getString();

		play(new ArrayList<>(lines.subList(choice, lines.indexOf("# the toggle again: log out"))));
		assertEquals(OptionsState.getInstance(), GameStateManager.getInstance().getCurrentState());
		assertTrue(OnlineManager.getInstance().isFacebookConnected2());
		// the cloud's progress (online-save.bin: experience 4321) replaced the game's
		assertEquals(4321, ManagerHolder.getProfile().getExperience());
		assertEquals(accountLevel, Strings.formatNumber(ManagerHolder.getProfile().getLevel()));
	}
}
