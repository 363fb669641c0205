/*
 * Watches which arena mode is in play on each check and, depending on its flags, fails at once,
 * counts toward success, or counts down toward failure while the rule's condition holds. The
 * constructor also locks mode buttons on the mode select layer and may add a progress line to the
 * item panel.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;

public class TimedRuleStep extends Step {


	/**
	 * -1 matches every check, 0 means neither mode is active, 1 means the first mode and 2 means
	 * the second.
	 */
	private int rule;

	private boolean failImmediately;

	private boolean countsTicks;

	private int timeLeft;
	private int ticksLeft;

	public int shownValue;

	public TimedRuleStep(int rule, boolean failImmediately, boolean countsTicks, int timeLeft, int ticksLeft) {

		this.rule = rule;
		this.failImmediately = failImmediately;
		this.countsTicks = countsTicks;
		this.timeLeft = timeLeft;
		this.ticksLeft = ticksLeft;

		this.opcode = 157;
		this.sequenceId = -1;
		this.autoPass = true;

		ModeSelectLayer modeScreen = (ModeSelectLayer) LayerManager.getLayer(28);

		// When both flags are set, failImmediately wins.
		if (this.failImmediately) {
			this.countsTicks = false;
		}

		// Counting mode clears autoPass, which makes the step required. It also locks the buttons
		// of the two other modes, leaving only the rule's own mode selectable.
		if (this.countsTicks) {
			this.failImmediately = false;
			this.autoPass = false;

			switch (this.rule) {
				case 0:
					modeScreen.lockButton3();
					modeScreen.lockButton4();
					break;
				case 1:
					modeScreen.lockButton2();
					modeScreen.lockButton4();
					break;
				case 2:
					modeScreen.lockButton2();
					modeScreen.lockButton3();
					break;
			}

			modeScreen.mode = this.rule;
		}

		// Fail-immediately mode locks only the button of the rule's own mode.
		if (this.failImmediately) {
			switch (this.rule) {
				case 0:
					modeScreen.lockButton2();
					break;
				case 1:
					modeScreen.lockButton3();
					break;
				case 2:
					modeScreen.lockButton4();
					break;
			}
		}

		// With timeLeft 0 no panel line is added.
		if (this.timeLeft > 0) {
			this.shownValue = this.timeLeft;
			String progressText = Strings.substituteVars(Strings.substituteVars(Strings.getString(71), '#', 0), '%', this.shownValue);
			ItemSlotPanel ridingPanel = (ItemSlotPanel) LayerManager.getLayer(18);
			ridingPanel.addItem(this, 14, progressText);
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public int check(Actor hitActor, Actor cueBall) {
		int result = 1; // STEP_CONTINUE
		boolean conditionMet = false;

		switch (this.rule) {
			case -1:
				conditionMet = true;
				break;
			case 0:
				if (!Arena.getInstance().isSecondModeActive() && !Arena.getInstance().isFirstModeActive()) {
					conditionMet = true;
				}
				break;
			case 1:
				if (Arena.getInstance().isFirstModeActive()) {
					conditionMet = true;
				}
				break;
			case 2:
				if (Arena.getInstance().isSecondModeActive()) {
					conditionMet = true;
				}
				break;
		}

		// Checks where the condition does not hold return 1 and change nothing.
		if (conditionMet) {
			if (this.failImmediately) {
				result = 2; // STEP_FAILED
				setFailReason(2121);
			} else if (this.countsTicks) {
				// With ticksLeft 3 the step finishes on the third matching check; with 0 it
				// finishes on the first.
				if (this.ticksLeft > 0) {
					this.ticksLeft--;
				}
				if (this.ticksLeft <= 0) {
					result = 0; // STEP_DONE
				}
			} else {
				// This branch applies when neither flag is set: timeLeft 2 fails with 2126 on the
				// second matching check, and 0 fails on the first.
				if (this.timeLeft > 0) {
					this.timeLeft--;
				}
				if (this.timeLeft <= 0) {
					result = 2; // STEP_FAILED
					setFailReason(2126);
				}
			}
		}

		return result;
	}
}
