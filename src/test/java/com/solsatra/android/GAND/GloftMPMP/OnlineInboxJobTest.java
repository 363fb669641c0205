package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The inbox through the game against the stand-in server: a new account's welcome gift (500 coins,
 * stubs/server/config.json "gifts") arrives in the messenger; from the main screen (a save whose
 * tutorial is done: the options open only after it) options, the inbox (layer 131), and the gift's
 * claim button credit the coins.
 */
public class OnlineInboxJobTest extends SocialGameRun
{
	@Test
	public void theWelcomeGiftArrivesAndItsCoinsAreClaimedFromTheInbox() throws Exception
	{
		play(new ArrayList<>(Arrays.asList("wait 150")));
		assertEquals(MainState.getInstance(), GameStateManager.getInstance().getCurrentState());
		assertEquals(1, MessengerManager.getMessageCount());
		int coins = EconomyManager.getInstance().getSoftCurrency();

		// options (layer 161 button 3), the inbox (layer 60 button 6)
		play(new ArrayList<>(Arrays.asList("tap 680 80", "wait 100", "tap 80 170", "wait 150")));
		assertTrue(LayerManager.getLayer(131).isActive());
		// the gift's row (layer 132 button 0, in the inbox's list): its coins are credited
		play(new ArrayList<>(Arrays.asList("tap 960 130", "wait 60")));
		assertEquals(coins + 500, EconomyManager.getInstance().getSoftCurrency());
	}
}
