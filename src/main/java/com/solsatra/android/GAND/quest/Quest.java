/*
 * Drives a quest's sub-quest sequences in a fixed order. startTracking resets them all and unlocks
 * only the first; update runs each waiting sequence. Finishing the first unlocks the inner ones,
 * and finishing the last marks the quest completed and inactive. checkTriggers decides when an
 * idle quest may start, dispatchEvent passes game events to waiting sequences, and tickTimer turns
 * an elapsed countdown into event 101. QuestLoader fills the arrays, and several methods index
 * subQuests[0], so at least one sub-quest must exist.
 */
package com.solsatra.android.GAND.quest;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class Quest extends Step {
	/**
	 * Index 0 runs first, the inner ones run together, and the last runs only after all inner ones
	 * finish.
	 */
	QuestSequence[] subQuests;
	/**
	 * checkTriggers returns true only when all of these are matched.
	 */
	EventWatchAction[] triggers;
	WaitQuestAction[] rewards;
	IdleQuestAction[] requirements;
	private boolean active = true;
	private boolean available = false;
	private boolean completed = false;
	private boolean running = false;
	private long timer = 0L;
	private boolean timerRunning = false;
	private boolean trackingStarted = false;
	private int order = 0;
	private boolean extraFlag = false;

	Quest() {
	}

	private int getLastIndex() {
		return this.subQuests.length - 1;
	}

	// The first sub-quest unlocks the inner ones; the last one unlocks once all inner ones are done.
	private void activateSubQuests() {
		for (int i = 1; i < getLastIndex(); i++) {
			QuestSequence questSequence = this.subQuests[i];
			questSequence.waiting = true;
		}

		// With exactly two sub-quests there are no inner ones, so the check is true and the last
		// unlocks right after the first.
		if (areInnerSubQuestsCompleted()) {
			QuestSequence questSequence = this.subQuests[getLastIndex()];
			questSequence.waiting = true;
		}

	}

	private void activateLastSubQuest() {
		if (areInnerSubQuestsCompleted()) {
			QuestSequence questSequence = this.subQuests[getLastIndex()];
			questSequence.waiting = true;
		}

	}

	private boolean areInnerSubQuestsCompleted() {
		boolean isInnerCompleted = true;

		for (int i = 1; i < getLastIndex(); i++) {
			if (!this.subQuests[i].isFinished()) {
				isInnerCompleted = false;
				break;
			}
		}

		return isInnerCompleted;
	}

	/**
	 * Compares by the order field and returns -1, 0 or 1.
	 */
	public int compareOrder(Quest quest) {
		return this.order == quest.order ? 0 : (this.order > quest.order ? 1
				: -1);
	}

	void update(EntityManager entityManager) {
		// The loop stops early once the entity manager is stopped. A sequence unlocked at a higher
		// index during this pass runs in the same call, since its waiting flag is already set when
		// the loop reaches it.
		for (int i = 0; !entityManager.stopped && i < this.subQuests.length; i++) {
			QuestSequence questSequence = this.subQuests[i];
			if (questSequence.waiting) {
				questSequence.runActions(entityManager);
				if (questSequence.isFinished()) {
					questSequence.waiting = false;

					if (i == 0) {
						activateSubQuests();
					} else if (i == getLastIndex()) {
						this.completed = true;
						this.running = false;
						this.active = false;
						MiscUtils.logMessage("Quest completed" + this.getId());
					} else {
						// Listeners get event 1 after each inner completion except the one that
						// finishes the last inner sub-quest.
						if (!areInnerSubQuestsCompleted()) {
							entityManager.notifyListeners(1, (Object) null);
						}
						activateLastSubQuest();
					}
				}
			}
		}
	}

	/**
	 * The countdown is stored in milliseconds, so (2, 500) gives 2500, and tickTimer counts it
	 * down.
	 */
	void setTimer(int seconds, int milliseconds) {
		this.timer = seconds * 1000 + milliseconds;
	}

	@Override
	boolean handleEvent(EntityManager entityManager) {
		return false;
	}

	public boolean isRunning() {
		return this.running;
	}

	public boolean isActive() {
		return this.active;
	}

	void dispatchEvent(int eventType, int param1, int param2, int param3,
			int param4) {
		for (int i = 0; i < this.subQuests.length; i++) {
			if (this.subQuests[i].waiting) {
				this.subQuests[i].forwardEvent(eventType, param1, param2,
						param3, param4);
			}
		}
	}

	boolean checkTriggers(int eventType, int entityId, int itemId) {
		boolean triggersCompleted;
		// A running or completed quest never triggers, and neither does a quest with no triggers.
		// Triggers are checked in order, and the scan stops at the first one still unmatched after
		// this event, so later triggers do not see the event.
		if (!this.completed && !this.running) {
			triggersCompleted = this.triggers.length > 0;

			for (int i = 0; i < this.triggers.length && triggersCompleted; i++) {
				EventWatchAction trigger = this.triggers[i];
				if (!trigger.isMatched()) {
					trigger.onEvent(eventType, entityId, itemId);
					if (!trigger.isMatched()) {
						triggersCompleted = false;
					}
				}
			}
		} else {
			triggersCompleted = false;
		}

		return triggersCompleted;
	}

	void startTracking() {
		AnalyticsTracker.unusedCounter = this.getId();
		String analyticsMessage = "Start Tracking.isInterruptTutorial======================="
				+ AnalyticsTracker.loadingDone;
		// unusedCounter was just set to this quest's id, so after the first start each start also
		// sends code 52246 for this quest before 52244.
		if (AnalyticsTracker.loadingDone) {
			AnalyticsTracker.trackTutorialStep(
					AnalyticsTracker.unusedCounter, 52246);
		}
		AnalyticsTracker.trackTutorialStep(this.getId(), 52244);
		AnalyticsTracker.loadingDone = true;

		for (int i = 0; i < this.subQuests.length; i++) {
			this.subQuests[i].reset();
		}

		// Only the first sub-quest is unlocked here; update unlocks the rest as sequences finish.
		this.subQuests[0].waiting = true;
		this.completed = false;
		this.running = true;
		this.trackingStarted = false;
		this.timerRunning = false;
	}

	/**
	 * Returns the quest to an idle, startable state with nothing waiting, unlike startTracking,
	 * which leaves it running.
	 */
	void resetQuest() {
		for (int i = 0; i < this.subQuests.length; i++) {
			this.subQuests[i].reset();
		}

		this.subQuests[0].waiting = false;
		this.completed = false;
		this.running = false;
		this.trackingStarted = false;
		this.timerRunning = false;
		this.active = true;
	}

	public boolean isAvailable() {
		return this.available;
	}

	public boolean isCompleted() {
		return this.completed;
	}

	/**
	 * Counts down by the frame duration only while time remains. On crossing zero it sends event
	 * 101 once, because the timer is then no longer positive.
	 */
	void tickTimer() {
		if (this.timer > 0L) {
			this.timer -= (long) GLLib.frameDuration;
			if (this.timer <= 0L) {
				MiscUtils.logMessage("EndTimer");
				this.timerRunning = false;
				this.dispatchEvent(101, 0, 0, 0, 0);
			}
		}

	}

	@Override
	int getKind() {
		return -1;
	}
}
