/*
 * Caps how many times a ball may be recorded against a value holder of a given type, and fails
 * once the cap is passed. The constructor also adds level bars chosen by the type. Because
 * autoPass is set, the step never needs to finish.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.ValueHolder;
import com.solsatra.android.GAND.level.LevelManager;

public class KillLimitStep extends Step {


	private int unitType;
	private int unitId;
	private int limit;
	private int count;

	public KillLimitStep(int unitType, int limit, int unitId) {
		this.unitType = unitType;
		this.unitId = unitId;
		this.limit = limit;
		this.count = 0;
		this.opcode = 153;
		this.sequenceId = -1;
		this.autoPass = true;

		// Type -1 adds the bars of types 0 to 3 together; any other value adds none.
		switch (unitType) {
			case -1:
				LevelManager.addVerticalBar(7, 11);
				LevelManager.addVerticalBar(8, 12);
				LevelManager.addVerticalBar(11, 13);
				LevelManager.addVerticalBar(12, 14);
				LevelManager.addHorizontalBar(10, 9);
				LevelManager.addHorizontalBar(9, 10);
				break;
			case 0:
				LevelManager.addVerticalBar(7, 11);
				LevelManager.addVerticalBar(8, 12);
				break;
			case 1:
				LevelManager.addHorizontalBar(9, 10);
				break;
			case 2:
				LevelManager.addVerticalBar(11, 13);
				LevelManager.addVerticalBar(12, 14);
				break;
			case 3:
				LevelManager.addHorizontalBar(10, 9);
				break;
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public int check(Actor hitActor, Actor cueBall) {
		if (hitActor instanceof ValueHolder && cueBall instanceof Ball) {
			boolean matchById;
			boolean matchByType;
			// A unitId or unitType of -1 acts as a wildcard for that test.
			matchById = cueBall.equals(BallRenderer.findBallByColor(unitId)) || unitId == -1;
			matchByType = ((ValueHolder) hitActor).getAmount() == unitType || unitType == -1;

			if (matchById && matchByType) {
				this.count++;
				// The cap is inclusive: with limit 2 the third matching hit fails with 2119.
				if (this.count > this.limit) {
					setFailReason(2119);
					return 2;
				}
			}
		}

		// Hits with other actor types, or with units that don't match, return 1 and are not
		// counted.
		return 1;
	}
}
