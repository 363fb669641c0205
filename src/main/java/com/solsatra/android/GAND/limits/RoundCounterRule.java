/*
 * A rule step (opcode 160) that counts every check call, whatever actors are passed. A limit of 0
 * sets autoPass, starts animation 3 on every bumper and adds no panel item; each check then
 * returns 2 with fail reason 2120. Any other limit registers a text item on layer 18 and returns 1
 * until count reaches the limit, then 0. The statics totalCount and sharedTarget are shared by all
 * instances and cleared by resetCounters.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.EffectSprite;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;

import java.util.ArrayList;

/**
 * Counts how often the rule is triggered and passes once the limit is
 * reached. A limit of 0 fails on the first trigger.
 */
public class RoundCounterRule extends Step {
	private static int totalCount = 0;
	/**
	 * This is overwritten by each nonzero-limit instance, not summed, so the '%' placeholder shows
	 * the most recently built limit.
	 */
	private static int sharedTarget = 0;

	private int count;
	private int limit;

	public RoundCounterRule(int limit) {
		this.limit = limit;
		count = 0;
		opcode = 160;
		sequenceId = -1;

		if (this.limit == 0) {
			this.autoPass = true;

			ArrayList<EffectSprite> bumpers = LevelManager.getBumpers();
			for (int i = 0; i < bumpers.size(); i++) {
				bumpers.get(i).mainSprite.playAnim(3, -1);
			}
		} else {
			this.autoPass = false;
			sharedTarget = this.limit;
			String text = Strings.getString(71);
			text = Strings.format(text, '#', totalCount);
			text = Strings.format(text, '%', sharedTarget);
			ItemSlotPanel slot = (ItemSlotPanel) LayerManager
					.getLayer(18);
			slot.addItem(this, 7, text);
		}
	}

	public static void resetCounters() {
		sharedTarget = 0;
		totalCount = 0;
	}

	private void reportStatus() {
		String text = Strings.getString(71);
		text = Strings.format(text, '#', totalCount);
		text = Strings.format(text, '%', sharedTarget);
		ItemSlotPanel slot = (ItemSlotPanel) LayerManager
				.getLayer(18);
		slot.setItemText(this, text);
	}

	@Override
	public void reset() {
	}

	@Override
	public int check(Actor source, Actor other) {
		int result = 1;

		count++;

		if (limit == 0) {
			result = 2;
			setFailReason(2120);
		} else if (count >= limit) {
			result = 0;
		}

		// totalCount grows on every call, including the limit-0 failures.
		totalCount++;

		reportStatus();

		return result;
	}
}
