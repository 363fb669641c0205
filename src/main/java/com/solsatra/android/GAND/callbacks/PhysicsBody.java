/*
 * Wraps one simulated object: a RigidBody that integrates and moves it, a single Collider shape,
 * an optional ParticleCallback listener, and a list of the bodies it currently overlaps.
 * PhysicsWorld drives it by calling updateMotion and then applyStep on every tick, and it reads
 * the shape and the contact list while resolving collisions. initMotion must run before
 * createParticle or createSegment, because both of them end by asking the motion to rebuild its
 * rotation matrix.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import java.util.ArrayList;
import java.util.List;

public class PhysicsBody {
    protected RigidBody motion;
    protected Collider shape;
    protected boolean fixed;
    protected ParticleCallback listener;
    protected Actor sprite;
    /**
     * Bodies this one is touching, as tracked by PhysicsWorld.resolveContacts; membership decides
     * whether a contact counts as new, ongoing or ended.
     */
    private List<PhysicsBody> children;
    Vector3 tempVec;

    public PhysicsBody(final ParticleCallback listener, final boolean fixed) {
        this.children = new ArrayList<>();
        this.tempVec = new Vector3();
        this.listener = listener;
        this.fixed = fixed;
    }

    private void syncMotion() {
        this.motion.updateRotationMatrix();
    }

    public Collider createParticle(final float radius) {
        this.shape = new SphereShape(radius);
        this.shape.setBody(this);
        this.syncMotion();
        return this.shape;
    }

    /**
     * Integrates forces for the step and reports whether the body still moves; PhysicsWorld ORs
     * these results to decide whether to keep simulating.
     */
    public boolean updateMotion(final float timeStep) {
        this.motion.integrateForces(timeStep);
        return this.motion.isMoving();
    }

    public void applyStep(final float timeStep) {
        this.motion.applyMotion(timeStep);
    }

    /**
     * The actor also becomes the listener, so contact callbacks for this body go to the actor.
     */
    public void setSprite(final Actor sprite) {
        this.sprite = sprite;
        this.listener = sprite;
    }

    public void initMotion(final Vector3 position, final float mass, final float friction, final float restitution, final Matrix3 transform) {
        this.motion = new RigidBody(mass, friction, restitution, position, transform);
        this.motion.setHolder(this);
    }

    public void addChild(final PhysicsBody child) {
        this.children.add(child);
    }

    public boolean hasChild(final PhysicsBody child) {
        return this.children.contains(child);
    }

    public Collider createSegment(final Vector2 vector2) {
        this.shape = new RectShape(vector2);
        this.shape.setBody(this);
        this.shape.refresh();
        this.syncMotion();
        return this.shape;
    }

    public void removeChild(final PhysicsBody child) {
        this.children.remove(child);
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public Actor getSprite() {
        return this.sprite;
    }

    public Vector3 getPosition() {
        return this.motion.position;
    }

    /**
     * Returns the motion's live transform matrix, not a velocity; snapshots save it as the
     * rotation.
     */
    public Matrix3 getVelocity() {
        return this.motion.transform;
    }

    public RigidBody getMotion() {
        return this.motion;
    }

    public Collider getShape() {
        return this.shape;
    }

    public boolean hasListener() {
        return this.listener != null;
    }
}
