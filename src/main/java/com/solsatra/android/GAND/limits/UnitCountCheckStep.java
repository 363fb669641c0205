/*
 * Checks which wall zone, if any, holds a given ball and reports done when the result matches the
 * expected value. The step starts active, so MissionScript keeps it after it finishes and needs
 * its done flag for completion. It never fails on its own, but it leaves a reason that is used
 * when a timed rule fails.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.level.LevelManager;

import java.util.ArrayList;

public class UnitCountCheckStep extends Step {


	private int unitId;
	private int expectedResult;

	public UnitCountCheckStep(int unitId, int expectedResult) {
		this.unitId = unitId;
		this.expectedResult = expectedResult;

		this.active = true;
		this.done = false;
		this.opcode = 156;
		this.sequenceId = -1;
	}

	@Override
	public void reset() {
	}

	@Override
	public int check(Actor hitActor, Actor piece) {
		int result = 0; // STEP_DONE
		Ball ball = BallRenderer.findBallByColor(unitId);
		ArrayList<CardZones> walls = LevelManager.getWalls();

		// -2 means no zone classified the ball; the value stays -2 when there are no walls, and
		// otherwise the first zone to return anything else wins.
		int wallValue = -2;

		for (int i = 0; i < walls.size(); i++) {
			CardZones wall = walls.get(i);
			wallValue = wall.classify(ball);
			if (wallValue != -2) break;
		}

		// done reflects only the latest check, so a ball that leaves the zone clears it again.
		done = false;

		// -2 expects no zone, -1 expects any zone, and 0 to 2 expect that exact value; any other
		// expected value never matches.
		switch (expectedResult) {
			case -2:
				if (wallValue == -2) {
					done = true;
				} else {
					result = 1;
				}
				break;
			case -1:
				if (wallValue != -2) {
					done = true;
				} else {
					result = 1;
				}
				break;
			case 0:
				if (wallValue == 0) {
					done = true;
				} else {
					result = 1;
				}
				break;
			case 1:
				if (wallValue == 1) {
					done = true;
				} else {
					result = 1;
				}
				break;
			case 2:
				if (wallValue == 2) {
					done = true;
				} else {
					result = 1;
				}
				break;
			default:
				result = 1;
				break;
		}

		if (!done) {
			if (expectedResult == -2) {
				setFailReason(2116);
			} else {
				setFailReason(2115);
			}
		}

		return result;
	}
}
