/*
 * Gives a solid box the diagonal inertia tensor m(b² + c²)/12 per axis from its size vector;
 * refresh has nothing cached to update.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector3;

public class BoxShape extends Collider {

	Vector3 size;
	@Override
	public void computeInertia(Matrix3 out, float mass) {
		float xSquared = size.x * size.x;
		float ySquared = size.y * size.y;
		float zSquared = size.z * size.z;
		
		// Zeroing first clears any off-diagonal terms left in the caller's matrix.
		out.setZero();
		out.setAt(0, 0, mass * (ySquared + zSquared) / 12.0f);
		out.setAt(1, 1, mass * (zSquared + xSquared) / 12.0f);
		out.setAt(2, 2, mass * (xSquared + ySquared) / 12.0f);
	}
	
	@Override
	public void refresh() {
		
	}

}
