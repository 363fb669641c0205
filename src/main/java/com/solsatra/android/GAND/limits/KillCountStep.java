/*
 * Counts pocket events that match a target pocket id and reports done once enough have been seen.
 * Required totals and match counts are summed in static fields across all instances to build the
 * shared progress text; resetStatics clears them.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Pocket;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;

public class KillCountStep extends Step {

	private static int totalRequired = 0;
	private static int checks = 0;

	private int targetId;
	private int requiredCount;
	private int progress;

	public KillCountStep(int targetId, int requiredCount) {
		this.targetId = targetId;
		this.requiredCount = requiredCount;
		this.progress = 0;
		this.opcode = 159;
		this.sequenceId = -1;

		// Totals add up across instances: two steps needing 2 and 3 show 5 in place of '%'.
		totalRequired += this.requiredCount;
		String progressText = Strings.substituteVars(Strings.substituteVars(Strings.getString(71), '#', checks), '%', totalRequired);

		ItemSlotPanel itemPanel = (ItemSlotPanel) LayerManager.getLayer(18);
		itemPanel.addItem(this, 11, progressText);
	}

	public static void resetStatics() {
		totalRequired = 0;
		checks = 0;
	}

	private void showProgress() {
		String progressText = Strings.substituteVars(Strings.substituteVars(Strings.getString(71), '#', checks), '%', totalRequired);

		ItemSlotPanel itemPanel = (ItemSlotPanel) LayerManager.getLayer(18);
		itemPanel.setItemText(this, progressText);
	}

	@Override
	public void reset() {
	}

	/**
	 * hitActor must be a Pocket, or the cast throws. A targetId of -1 matches any pocket, and a
	 * non-matching pocket leaves progress unchanged and returns 1.
	 */
	@Override
	public int check(Actor hitActor, Actor cueBall) {
		int result = 1; // STEP_CONTINUE
		int pocketId = ((Pocket) hitActor).mID;

		if (this.targetId == -1 || this.targetId == pocketId) {
			this.progress++;
			result = this.progress >= this.requiredCount ? 0 : 1;
			checks++;
			showProgress();
		}

		return result;
	}
}
