/*
 * A placeholder step with opcode -1 that fails with reason 2128 whenever it is checked; autoPass
 * keeps it from blocking completion.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;

public class SentinelStep extends Step {


	public SentinelStep() {
		this.opcode = -1;
		this.sequenceId = -1;
		this.autoPass = true;
	}

	@Override
	public void reset() {
	}

	@Override
	public int check(Actor hitActor, Actor cueBall) {
		setFailReason(2128);
		return 2;
	}
}
