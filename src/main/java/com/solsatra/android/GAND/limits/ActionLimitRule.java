/*
 * A rule step (opcode 154) that counts hits between a ValueHolder source and a Ball, and returns 1
 * until this instance's count reaches maxCount, then 0. The constructor places bars through
 * LevelManager according to targetSeat. It adds maxCount to the static totalActions and registers
 * a text item on panel layer 18. Every matching hit raises the static totalCount and rewrites that
 * text. The two statics are shared by all instances until resetCounters clears them.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.ValueHolder;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;

public class ActionLimitRule extends Step {
	/**
	 * Sum of maxCount over every instance built since the last resetCounters; it fills the '%'
	 * placeholder.
	 */
	private static int totalActions = 0;
	private static int totalCount = 0;

	private int targetSeat;
	private int betLevel;
	private int maxCount;
	private int count;

	public ActionLimitRule(int targetSeat, int maxCount, int betLevel) {
		this.targetSeat = targetSeat;
		this.betLevel = betLevel;
		this.maxCount = maxCount;
		count = 0;
		opcode = 154;
		sequenceId = -1;

		// Seat -1 places the union of the bars from seats 0 to 3; any other value places no bars
		// but still adds to the totals.
		switch (targetSeat) {
		case -1:
			LevelManager.addVerticalBar(7, 5);
			LevelManager.addVerticalBar(8, 6);
			LevelManager.addVerticalBar(11, 7);
			LevelManager.addVerticalBar(12, 8);
			LevelManager.addHorizontalBar(10, 3);
			LevelManager.addHorizontalBar(9, 4);
			break;
		case 0:
			LevelManager.addVerticalBar(7, 5);
			LevelManager.addVerticalBar(8, 6);
			break;
		case 1:
			LevelManager.addHorizontalBar(9, 4);
			break;
		case 2:
			LevelManager.addVerticalBar(11, 7);
			LevelManager.addVerticalBar(12, 8);
			break;
		case 3:
			LevelManager.addHorizontalBar(10, 3);
			break;
		}

		// Example: rules built with maxCount 3 and then 5 show 8 in place of '%'.
		totalActions += this.maxCount;
		String text = Strings.getString(71);
		text = Strings.format(text, '#', totalCount);
		text = Strings.format(text, '%', totalActions);
		ItemSlotPanel slot = (ItemSlotPanel) LayerManager
				.getLayer(18);
		slot.addItem(this, 9, text);
	}

	public static void resetCounters() {
		totalActions = 0;
		totalCount = 0;
	}

	private void reportStatus() {
		String str = Strings.getString(71);
		str = Strings.format(str, '#', totalCount);
		str = Strings.format(str, '%', totalActions);
		ItemSlotPanel slot = (ItemSlotPanel) LayerManager
				.getLayer(18);
		slot.setItemText(this, str);
	}

	@Override
	public void reset() {
	}

	@Override
	public int check(Actor source, Actor other) {
		int result = 1;

		if ((source instanceof ValueHolder) && (other instanceof Ball)) {
			// A betLevel of -1 matches any ball; otherwise the ball must equal the one
			// findBallByColor returns for betLevel.
			boolean sameColor = other.equals(BallRenderer
					.findBallByColor(betLevel)) || (betLevel == -1);
			boolean sameSeat = ((ValueHolder) source).getAmount() == targetSeat
					|| (targetSeat == -1);

			if (sameColor && sameSeat) {
				count++;

				// With maxCount 3, the first two matches return 1 and the third and later ones
				// return 0, because count keeps growing; a maxCount of 0 or 1 returns 0 on the
				// first match.
				if (count < maxCount) {
					result = 1;
				} else {
					result = 0;
				}

				totalCount++;

				reportStatus();
			}
		}

		// Pairs that are not a ValueHolder with a Ball, or that do not match, leave result at 1
		// and touch no counters.
		return result;
	}
}
