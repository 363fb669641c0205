/*
 * Game entity holding one position vector, a transform, mesh and render references and an optional
 * physics body. It takes contact events through four callbacks that do nothing here. Its active
 * flag drives the physics world: turning it off removes the body and turning it on adds it back.
 */
package com.solsatra.android.GAND.entity;

import com.solsatra.android.GAND.callbacks.Contact;
import com.solsatra.android.GAND.callbacks.ParticleCallback;
import com.solsatra.android.GAND.callbacks.PhysicsBody;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.mesh.EdgeMesh;
import com.solsatra.android.GAND.mesh.Mesh;
import com.solsatra.android.GAND.render.Renderable;

public class Actor implements ParticleCallback {
    public Vector3 position = new Vector3();
    // The same vector as position: the physics and the balls write it under this name.
    public Vector3 velocity = position;
    public EdgeMesh animation;
    public Renderable physics;
    public Mesh mesh;
    public PhysicsBody listener;
    /**
     * Begins as the identity transform.
     */
    public Matrix3 matrix = new Matrix3().setIdentity();
    public String tag = "";
    private boolean active = true;
    protected Vector3 bounds = new Vector3();

    public Actor() {
    }

    /**
     * Uses the given vector for both names, so a later change to the caller's vector moves the
     * actor as well.
     */
    public Actor(Vector3 velocity) {
	this.velocity = velocity;
	this.position = velocity;
    }

    @Override
    public void onStart(Contact contact, PhysicsBody other) {
    }

    @Override
    public void onUpdate(Contact contact, PhysicsBody other) {
    }

    @Override
    public void onDraw(Contact contact, PhysicsBody other) {
    }

    @Override
    public void onEnd(Contact contact, PhysicsBody other) {
    }

    public boolean isActive() {
	return active;
    }

    // Registers or unregisters the physics body when the active state changes
    public void setActive(boolean isActive) {
	// Acts only on a real change, so repeated calls with the same value never add or remove the
	// body twice. With no listener, just the flag flips.
	if (active != isActive) {
	    if (isActive) {
		if (listener != null)
		    PhysicsWorld.addBody(listener);
	    } else {
		if (listener != null)
		    PhysicsWorld.removeBody(listener);
	    }
	    this.active = isActive;
	}
    }
}
