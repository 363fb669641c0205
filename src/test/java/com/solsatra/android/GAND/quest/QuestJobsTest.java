package com.solsatra.android.GAND.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * The quest scripts of pack /25 as QuestLoader builds them, stepped by their events.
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
		QuestSequence first = quests[4].subQuests[0];
		// show dialog, wait for layer 122, hide dialog
		assertEquals(3, first.actions.length);
		first.currentIndex = 1;

		first.forwardEvent(104, 121, -1, 0, 0);
		assertEquals(1, first.currentIndex);
		first.forwardEvent(104, 122, -1, 0, 0);
		assertEquals(2, first.currentIndex);
	}

	@Test
	public void theLastSubQuestMarksItsTutorialStepDoneAndItIsSaved() {
		TutorialState.tutorialStep4Done = false;
		QuestSequence last = quests[3].subQuests[1];

		last.runActions(EntityManager.getInstance());

		assertTrue(last.isFinished());
		assertTrue(TutorialState.tutorialStep4Done);
		byte[] saved = TutorialState.saveTutorial();
		TutorialState.tutorialStep4Done = false;
		TutorialState.loadTutorial(saved);
		assertTrue(TutorialState.tutorialStep4Done);
		assertFalse(TutorialState.tutorialStep6Done);
	}
}
