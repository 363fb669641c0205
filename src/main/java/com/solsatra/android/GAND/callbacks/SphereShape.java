/*
 * Models a sphere by its radius; its inertia is the solid-sphere value 2mr²/5 on each diagonal
 * entry, so mass 5 and radius 1 give 2.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.math.Matrix3;

public class SphereShape extends Collider {

	public SphereShape(float r) {
		this.radius = r;
	}
	
	protected float radius;
	
	@Override
	public void computeInertia(Matrix3 out, float mass) {
		float value = 2.0f * mass * radius * radius / 5.0f;
		out.setIdentity().scale(value);
	}
	
	@Override
	public void refresh() {
		
	}
}
