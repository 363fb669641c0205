package com.solsatra.android.GAND.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * The quest steps of pack /25 as QuestLoader builds them (the tutorial through the game:
 * GloftMPMP.EconomyShopJobTest).
 */
@RunWith(GameTestRunner.class)
public class QuestJobsTest {
	private Quest[] quests;

	@Before
	public void setUp() {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		PackReader.setPackNames(PackTable.packNames);
		if (CloudSaveManager.getInstance() == null) {
			CloudSaveManager.create();
		}
		quests = QuestLoader.loadQuests();
		EntityManager.init(quests);
	}

	@Test
	public void anObjectiveWaitsForTheTapOnItsLayer() {
		QuestSequence first = quests[0].subQuests[0];
		// show dialog, wait for layer 122, hide dialog
		assertEquals(3, first.actions.length);
		first.currentIndex = 1;

		first.forwardEvent(104, 121, -1, 0, 0);
		assertEquals(1, first.currentIndex);
		first.forwardEvent(104, 122, -1, 0, 0);
		assertEquals(2, first.currentIndex);
	}

	@Test
	public void theShopTutorialGivesNoCoinsToAPlayerWhoCanAffordTheTutorialSticks() {
		EconomyManager.create();
		DatabaseManager.loadDatabase();
		InventoryManager.clearLists();
		ShopManager.initLists();
		ShopManager.loadSticksFromOds();
		TutorialState.tutorialStep5Done = false;
		QuestSequence last = quests[4].subQuests[1];

		// sticks 1..3 cost 300, 350 and 400: with 500 coins nothing is made up (a shortfall is:
		// GloftMPMP.EconomyShopJobTest), and tutorial step 5 is done
		EconomyManager.getInstance().setSoftCurrency(500);
		last.runActions(EntityManager.getInstance());
		assertEquals(500, EconomyManager.getInstance().getSoftCurrency());
		assertTrue(last.isFinished());
		assertTrue(TutorialState.tutorialStep5Done);
	}
}
