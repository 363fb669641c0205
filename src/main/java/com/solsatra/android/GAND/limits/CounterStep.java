/*
 * Counts check calls toward a required total and shows progress on the item panel. The counters
 * used for the text are static, so all instances share them; resetStatics clears them before a
 * level's steps are built.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;

public class CounterStep extends Step {

	/**
	 * Holds the required count of the most recently built instance; each constructor overwrites it
	 * rather than adding to it.
	 */
	private static int lastLevel = 0;
	/**
	 * Counts check calls across every instance and is shown in place of '#'.
	 */
	private static int stepCount = 0;

	private int requiredCount;
	private int progress;

	public CounterStep(int requiredCount, int sequenceId) {
		this.requiredCount = requiredCount;
		this.progress = 0;
		this.opcode = 158;
		this.sequenceId = sequenceId;

		lastLevel = this.requiredCount;
		String progressText = Strings.substituteVars(Strings.substituteVars(Strings.getString(71), '#', stepCount), '%', lastLevel);

		ItemSlotPanel ridingPanel = (ItemSlotPanel) LayerManager.getLayer(18);
		ridingPanel.addItem(this, 16, progressText);
	}

	public static void resetStatics() {
		lastLevel = 0;
		stepCount = 0;
	}

	private void showProgress() {
		String progressText = Strings.substituteVars(Strings.substituteVars(Strings.getString(71), '#', stepCount), '%', lastLevel);

		ItemSlotPanel ridingPanel = (ItemSlotPanel) LayerManager.getLayer(18);
		ridingPanel.setItemText(this, progressText);
	}

	@Override
	public void reset() {
	}

	/**
	 * Each call counts once: with requiredCount 3 the first two calls return 1, and the third and
	 * every later call return 0.
	 */
	@Override
	public int check(Actor hitActor, Actor cueBall) {
		this.progress++;
		int result = this.progress >= this.requiredCount ? 0 : 1;
		stepCount++;
		showProgress();
		return result;
	}
}
