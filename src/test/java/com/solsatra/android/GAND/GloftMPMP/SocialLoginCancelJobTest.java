package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** A Facebook login cancelled in the SDK (social-login.txt, an account file saying "cancel") leaves the game in the options. */
public class SocialLoginCancelJobTest extends SocialGameRun
{
	@Test
	public void aCancelledLoginLeavesTheGameAsItWas() throws Exception
	{
		File account = File.createTempFile("facebook", ".json");
		account.deleteOnExit();
		Files.write(account.toPath(), "{\"login\":\"cancel\",\"me\":{\"id\":\"7\",\"name\":\"X\"}}".getBytes("UTF-8"));
		System.setProperty("facebook.account", account.getPath());
		List<String> lines = Files.readAllLines(Paths.get("src/test/resources/inputs/social-login.txt"));
		// up to the toggle: the SDK's login is cancelled
		play(new ArrayList<>(lines.subList(0, lines.indexOf("tap 880 170"))));

		assertFalse(OnlineManager.facebookWorker.isLoggedIn());
		assertEquals(OptionsState.getInstance(), GameStateManager.getInstance().getCurrentState());
		assertTrue(LayerManager.getLayer(60).isActive());
	}
}
