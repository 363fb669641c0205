/*
 * Fails with reason 2118 as soon as the given ball is the hit actor, and never reports done; being
 * autoPass, it never blocks completion. hitActor must not be null.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;

public class UnitReachedStep extends Step {


	private int unitId;

	public UnitReachedStep(int unitId) {
		this.unitId = unitId;
		this.opcode = 152;
		this.sequenceId = -1;
		this.autoPass = true;
	}

	@Override
	public void reset() {
	}

	@Override
	public int check(Actor hitActor, Actor cueBall) {
		int result = 1; // STEP_CONTINUE
		Ball ball = BallRenderer.findBallByColor(unitId);

		if (hitActor.equals(ball)) {
			result = 2; // STEP_FAILED
			setFailReason(2118);
		}

		return result;
	}
}
