package com.solsatra.android.GAND.gameplay;

import static org.junit.Assert.assertEquals;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.GAND.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The candidate shots of ContactGenerator each keep their own aim direction when rotated.
 */
@RunWith(GameTestRunner.class)
public class AimControllerTest {

	@Test
	public void rotatingOneShotLeavesTheOtherShotsAim() {
		AimController first = new AimController(null, new Vector3(1.0F, 0.0F, 0.0F));
		AimController second = new AimController(null, new Vector3(0.0F, 1.0F, 0.0F));

		first.rotate(90.0F);
		second.rotate(90.0F);

		assertEquals(0.0F, first.getTransform().x, 0.001F);
		assertEquals(1.0F, first.getTransform().y, 0.001F);
		assertEquals(-1.0F, second.getTransform().x, 0.001F);
		assertEquals(0.0F, second.getTransform().y, 0.001F);
	}
}
