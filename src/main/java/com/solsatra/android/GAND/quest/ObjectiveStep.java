/*
 * Counts progress toward one quest objective. dispatchEvent drops events whose type differs from
 * this step's type and checks each matching event's parameters against the step's stored values.
 * Each accepted event raises a counter, and reaching the target count makes the owning sub-quest
 * complete the objective. handleEvent raises the counter directly, but only once the sub-quest has
 * started or the step is instant. reset lets the step run again.
 */
package com.solsatra.android.GAND.quest;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.DialogQueue;

public class ObjectiveStep extends Step {
	/**
	 * Events counted so far; incrementCounter keeps it no higher than getTargetCount().
	 */
	private int counter = 0;
	private int secondaryCounter = 0;

	ObjectiveStep() {
	}

	/**
	 * The counter is clamped at the target, so once the target is reached every further increment
	 * calls completeObjective again: with a target of 1, the first, second and later events all
	 * call it.
	 */
	private void incrementCounter() {
		this.counter++;
		if (this.counter > this.getTargetCount()) {
			this.counter = this.getTargetCount();
		}

		if (this.counter == this.getTargetCount()) {
			this.subQuest.completeObjective();
		}

	}

	@Override
	public boolean handleEvent(EntityManager entityManager) {
		boolean accepted;
		// Before the sub-quest starts, only instant steps count; returning false leaves the
		// counter untouched.
		if (!this.subQuest.isStarted() && !this.isInstant()) {
			accepted = false;
		} else {
			this.incrementCounter();
			accepted = true;
		}

		return accepted;
	}

	void dispatchEvent(int eventType, int param1, int param2, int param3,
			int param4) {
		if (this.getStepType() == eventType) {
			int minId;
			int maxId;
			switch (eventType) {
			// Type 102 matches when param1 equals value 5, or any param1 when value 5 is -1. The
			// track on layer 11 is re-enabled even when the event does not match.
			case 102:
				int layerId = this.getValue(5);
				MiscUtils.logMessage("income" + param1);
				MiscUtils.logMessage("target" + layerId);
				AnimationTrack animationTrack = (AnimationTrack) LayerManager
						.getLayer(11);
				animationTrack.isDisabled = false;
				if (param1 == layerId || layerId == -1) {
					SoundManager.playWithVolume(13, SoundManager.getPlayVolume());
					Arena.getInstance().setTutorialDone(true);
					DialogQueue.enqueueUrgent(null);
					this.incrementCounter();
				}
				break;
			// Type 103 matches when param1 lies in the inclusive range from value 5 to value 6;
			// for example, 4 to 7 accepts both 4 and 7.
			case 103:
				minId = this.getValue(5);
				maxId = this.getValue(6);
				if (param1 >= minId && param1 <= maxId) {
					SoundManager.playSoundId(109);
					if (EntityManager.getEntity(5).isRunning()) {
						Vector3 position = new Vector3();

						// Seven effects (i from 1 to 7) fill the last seven slots of
						// TutorialState.entities, from length-1 down to length-7. Each is placed
						// at a random offset between -75 and 75 around the target piece's screen
						// position and gets a random delay up to 250.
						for (int i = 1; i < 8; i++) {
							MiscUtils.logMessage("create visual entity");
							int offsetX = MathUtils.randomInt(-75, 75);
							int offsetY = MathUtils.randomInt(-75, 75);
							int delay = MathUtils.randomInt(0, 250);
							MathUtils.randomInt(2, 5);
							int indexer = TutorialState.entities.length
									- i;
							Arena.getInstance();
							Vector2 vector2 = BallRenderer
									.worldToScreen(Arena
											.getTargetPiece().position);
							position.set(offsetX + vector2.x,
									offsetY + vector2.y, 0.0F);
							TutorialState.entities[indexer] = EffectManager
									.spawnEffect(
											position,
											SpriteManager
													.getSprite(1, 3),
											5, 2, delay);
							TutorialState.entities[indexer].alpha
									.setIntValue(255);
						}
					}

					this.incrementCounter();
				}
				break;
			// Type 104 needs param1 to equal value 5 exactly, and param2 to equal value 6 unless
			// value 6 is -1, which accepts any element.
			case 104:
				int targetLayerId = this.getValue(5);
				int targetElementId = this.getValue(6);
				MiscUtils.logMessage("layer" + param1);
				MiscUtils.logMessage("element" + param2);
				MiscUtils.logMessage("layer" + targetLayerId);
				MiscUtils.logMessage("element" + targetElementId);
				if (targetLayerId == param1
						&& (targetElementId == param2 || targetElementId == -1)) {
					this.incrementCounter();
				}
				break;
			// Any other type counts the event once its type matches, without checking parameters.
			default:
				this.incrementCounter();
			}

		}
	}

	public void reset() {
		this.counter = 0;
		this.secondaryCounter = 0;
	}

	@Override
	int getKind() {
		return 0;
	}

	/**
	 * A step of any type other than -1 completes after a single counted event.
	 */
	public int getTargetCount() {
		int count = 1;
		switch (this.getStepType()) {
		case -1:
			count = this.values[0];
			break;
		default:
			break;
		}
		return count;
	}

	boolean isInstant() {
		switch (this.getStepType()) {
		case -1:
			return true;
		default:
			return false;
		}
	}
}
