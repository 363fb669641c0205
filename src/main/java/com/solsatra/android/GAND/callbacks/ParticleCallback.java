/*
 * Declares four hooks, for start, update, draw and end, each given a Contact and a PhysicsBody.
 */
package com.solsatra.android.GAND.callbacks;

public interface ParticleCallback {

	public void onStart(Contact c, PhysicsBody body);

	public void onUpdate(Contact c, PhysicsBody body);

	public void onDraw(Contact c, PhysicsBody body);

	public void onEnd(Contact c, PhysicsBody body);
}
