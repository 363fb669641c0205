/*
 * Runs a level countdown. The constructor hides one button and shows a clock on the item panel.
 * Each check call subtracts the frame time and redraws the clock. The step fails only after time
 * runs out, and then only once the table is at rest with no rule running.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class CountdownStep extends Step {


	private int timeLeftMs;

	/**
	 * timeLeftMs is in milliseconds, but the clock shows whole seconds, so 1500 ms is shown as 1.
	 */
	public CountdownStep(int timeLeftMs) {
		this.timeLeftMs = timeLeftMs;
		this.opcode = 150;
		this.sequenceId = -1;
		this.autoPass = true;

		ButtonWidget button = LayerManager.getLayer(11).getButton(31);
		button.setVisible(false);
		button.setDefaultAttribute(11, 0);

		ItemSlotPanel itemPanel = (ItemSlotPanel) LayerManager.getLayer(18);
		itemPanel.getTextArea(7).setVisible(true);
		itemPanel.getTextArea(7).setString(MiscUtils.formatClock(this.timeLeftMs / 1000));
		itemPanel.getGraphItem(5).setVisible(true);
		itemPanel.getGraphItem(6).setVisible(true);
	}

	@Override
	public void reset() {
	}

	@Override
	public int check(Actor hitActor, Actor cueBall) {
		int result = 1; // STEP_CONTINUE
		// While the tutorial flag is set, the step returns before subtracting, so the clock
		// freezes.
		if (TutorialState.sessionStep3) return result;
		this.timeLeftMs -= GLLib.frameTimeMs;

		// At zero the clock stays at 0 and the step keeps returning 1 until every ball has stopped
		// and no arena rule is active; autoPass keeps it from blocking completion meanwhile.
		if (this.timeLeftMs <= 0) {
			this.timeLeftMs = 0;
			if (BallRenderer.isAllStopped() && !Arena.getInstance().isRuleActive()) {
				result = 2; // STEP_FAILED
				setFailReason(2122);
			}
		}
		LayerManager.getLayer(18).getTextArea(7).setString(MiscUtils.formatClock(this.timeLeftMs / 1000));

		return result;
	}
}
