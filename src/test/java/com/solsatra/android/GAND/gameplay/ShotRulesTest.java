package com.solsatra.android.GAND.gameplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftMPMP.EngineStart;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.render.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

/**
 * The rules at the end of a shot: foul judgement (Arena.checkRules, run by OpponentTurnState once
 * the balls stop) - a shot that hits a ball is clean, a shot that hits nothing is a foul; and
 * pocketing - a ball that leaves the table in the air counts as pocketed.
 */
@RunWith(GameTestRunner.class)
public class ShotRulesTest {

	private Arena arena;

	@Before
	public void setUp() throws Exception {
		EngineStart.run();
		// the table camera that BallRenderer sets up with the GL scene (balls place their sprites through it)
		Field camera = BallRenderer.class.getDeclaredField("camera");
		camera.setAccessible(true);
		Camera tableCamera = new Camera(1280, 720);
		tableCamera.update();
		camera.set(null, tableCamera);
		arena = Arena.getInstance();
		arena.isHost = false;
		arena.canPlace = true;
		arena.blockedFlag = false;
		Arena.activeBubble = new Ball(new Vector3(), PhysicsTuning.massScale, 0);
	}

	@Test
	public void aShotThatHitsABallIsClean() {
		arena.deployedUnits.add(new Ball(new Vector3(0.3f, 0.0f, 0.0f), PhysicsTuning.massScale, 1));

		arena.checkRules();

		assertFalse(arena.blockedFlag);
	}

	@Test
	public void aShotThatHitsNothingIsAFoul() {
		arena.deployedUnits.clear();

		arena.checkRules();

		assertTrue(arena.blockedFlag);
	}

	@Test
	public void aBallThatJumpsOffTheTableCountsAsPocketed() {
		PhysicsWorld.init(9);
		Ball rolling = new Ball(new Vector3(50.0f, 0.0f, 0.0f), PhysicsTuning.massScale, 1);
		Ball jumping = new Ball(new Vector3(50.0f, 0.0f, 0.05f), PhysicsTuning.massScale, 2);
		rolling.listener = PhysicsWorld.createBody(rolling, PhysicsTuning.massScale, PhysicsTuning.radius, 10.0f, PhysicsTuning.strength, 2, false);
		jumping.listener = PhysicsWorld.createBody(jumping, PhysicsTuning.massScale, PhysicsTuning.radius, 10.0f, PhysicsTuning.strength, 2, false);

		rolling.update();
		jumping.update();

		assertFalse(rolling.isInPocket());
		assertTrue(jumping.isInPocket());
	}

	@Test
	public void thePlacementGuidesAreTheTablesTwoRectanglesAndItsCircle() throws Exception {
		// the HUD camera that BallRenderer sets up with the GL scene (the level places its pockets through it)
		Field hudCamera = BallRenderer.class.getDeclaredField("hudCamera");
		hudCamera.setAccessible(true);
		Camera camera = new Camera(1280, 720);
		camera.update();
		hudCamera.set(null, camera);
		PhysicsWorld.init(9);
		LevelManager.loadLevel(1);

		// pool table rows 1 and 2: the first guide is the narrow one (226 wide), the second spans the table (976)
		RectPlacement first = (RectPlacement) LevelManager.getGuideA();
		RectPlacement second = (RectPlacement) LevelManager.getGuideB();
		assertTrue(first.maxX - first.minX < second.maxX - second.minX);
		// row 3: the half circle the cue ball is placed in after a re-rack
		assertTrue(((CircularPlacement) LevelManager.getGuideC()).radius > 0);
	}
}
