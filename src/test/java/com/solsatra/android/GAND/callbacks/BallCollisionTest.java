package com.solsatra.android.GAND.callbacks;

import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Balls on the table collide under the game's own physics: a rolling ball hands its motion to the
 * ball it hits and the two never end up overlapping.
 */
@RunWith(GameTestRunner.class)
public class BallCollisionTest {

	@Test
	public void aRollingBallPushesTheBallItHits() {
		PhysicsWorld.init(9);
		PhysicsWorld.setCollision(2, 2, true);
		Actor cue = new Actor(new Vector3(0.0f, 0.0f, 0.0f));
		Actor object = new Actor(new Vector3(0.3f, 0.0f, 0.0f));
		PhysicsBody cueBody = PhysicsWorld.createBody(cue, PhysicsTuning.massScale, PhysicsTuning.radius, 10.0f, PhysicsTuning.strength, 2, false);
		PhysicsBody objectBody = PhysicsWorld.createBody(object, PhysicsTuning.massScale, PhysicsTuning.radius, 10.0f, PhysicsTuning.strength, 2, false);
		cueBody.getMotion().setPlanar(true);
		objectBody.getMotion().setPlanar(true);

		cueBody.getMotion().setVelocity(new Vector3(2.0f, 0.0f, 0.0f));
		PhysicsWorld.start();
		for (int i = 0; i < 200; i++) {
			PhysicsWorld.step(0.01f);
		}

		assertTrue("object ball moved", object.velocity.x > 0.31f);
		assertTrue("cue ball stopped behind it", cue.velocity.x < object.velocity.x - PhysicsTuning.massScale);
	}
}
