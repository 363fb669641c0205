/*
 * Runs a singleton physics simulation. Bodies are registered into shape-typed lists. Each call to
 * step integrates every body and reports overlaps between the two sphere lists to listeners. It
 * then advances time in sub-steps, each cut short at the earliest swept collision, and resolves
 * and reports that contact before continuing. advance does the same sub-stepping for one focus
 * body alone and records the first begin contact and the latest end contact in static fields that
 * callers poll. A boolean group matrix filters which pairs are tested, and init must run first
 * because every static entry point goes through the one instance.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhysicsWorld {
    /**
     * Shared scratch contact filled by Collider.contactSpheres in resolveContacts and handed to
     * listeners; it is reused for each test rather than allocated.
     */
    private static Contact broadPair;
    /**
     * Cleared by updateMotions when no body reports motion; after that, step does nothing until
     * start sets it again.
     */
    static boolean running;
    private static PhysicsWorld instance;
    static PhysicsBody lastBody;
    static PhysicsBody contactBodyA;
    static PhysicsBody contactBodyB;
    /**
     * One-element array used as an in-out slot: it is loaded with the time remaining before the
     * sweeps, they receive it, and the value read back afterwards is the length of the next
     * sub-step.
     */
    static float[] timeBuffer;
    private static List<Vector3> savedMotionA;
    private static List<Vector3> savedMotionB;
    private static Vector3[] savedPositions;
    private static Matrix3[] savedRotations;
    private static Vector3[] savedVelocities;
    private static Vector3[] savedAngularVelocities;
    private static List<RigidBody> particles;
    private static boolean attached;
    private static boolean beginContactSeen;
    private static boolean endContactSeen;
    static float timeScale;
    static Vector3 lastVecA;
    static Vector3 lastVecB;
    static Vector3 lastVecC;
    /**
     * Indexed by collider group on both axes; setCollision keeps it symmetric, and init replaces
     * it, clearing every pair.
     */
    private boolean[][] collisionMask;
    private List<PhysicsBody> bodies;
    private List<BoxShape> staticCircles;
    private List<RectShape> staticSegments;
    private List<SphereShape> staticParticles;
    private List<Spring> constraints;
    private List<SphereShape> contactParticles;
    private List<BoxShape> contactCircles;
    private List<RectShape> contactSegments;
    private PhysicsBody focusBody;
    private HashMap<ParticleCallback, Boolean> listenerStateA;
    private HashMap<ParticleCallback, Boolean> listenerStateB;
    /**
     * Set when any sweep during a sub-step reports a hit in narrowPair; the flush methods act on
     * it and always clear it.
     */
    private boolean pendingContact;
    private static Contact narrowPair;

    public PhysicsWorld() {
        bodies = new ArrayList<>();
        staticCircles = new ArrayList<>();
        staticSegments = new ArrayList<>();
        staticParticles = new ArrayList<>();
        constraints = new ArrayList<>();
        contactParticles = new ArrayList<>();
        contactCircles = new ArrayList<>();
        contactSegments = new ArrayList<>();
        listenerStateA = new HashMap<>();
        listenerStateB = new HashMap<>();
    }

    /**
     * Integration and overlap callbacks run once for the whole elapsed time, then the loop
     * consumes that time in pieces. For example, with 0.016 left and a sweep reporting a hit at
     * 0.010, all bodies move 0.010, the contact is resolved, and the next pass sweeps the
     * remaining 0.006.
     */
    public static void step(float elapsedTime) {
        if (PhysicsWorld.running) {
            PhysicsWorld.instance.updateMotions(elapsedTime);
            PhysicsWorld.instance.resolveContacts();

            while (elapsedTime > 0.0f) {
                float subStepTime = PhysicsWorld.instance.resolveParticles(elapsedTime);
                PhysicsWorld.instance.applyMotions(subStepTime);
                PhysicsWorld.instance.flushNarrowPair();
                elapsedTime -= subStepTime;
            }
        }
    }

    private void updateMotions(final float timeStep) {
        // Reset first, so running ends true only if at least one body still moves after this
        // integration.
        PhysicsWorld.running = false;
        int count = this.bodies.size() - 1;
        while (count >= 0) {
            PhysicsWorld.running |= this.bodies.get(count).updateMotion(timeStep);
            --count;
        }
    }

    private void applyMotions(final float timeStep) {
        int count = this.bodies.size() - 1;
        while (count >= 0) {
            this.bodies.get(count).applyStep(timeStep);
            --count;
        }
    }

    /**
     * Sweeps every segment against every sphere from the static lists, then every pair of those
     * spheres, skipping pairs whose groups the mask disallows; all hits share narrowPair and
     * pendingContact.
     */
    private float resolveParticles(final float elapsedTime) {
        float remainingTime = elapsedTime;
        PhysicsWorld.timeBuffer[0] = remainingTime;
        int count = this.staticSegments.size() - 1;
        int count2;
        while (count >= 0) {
            final RectShape rectShape = this.staticSegments.get(count);
            count2 = this.staticParticles.size() - 1;
            while (count2 >= 0) {
                final SphereShape sphereShape = this.staticParticles.get(count2);
                if (this.collisionMask[rectShape.group][sphereShape.group]) {
                    this.pendingContact |= Collider.sweepSphereAgainstBox(sphereShape, rectShape, PhysicsWorld.narrowPair, remainingTime, PhysicsWorld.timeBuffer);
                }
                --count2;
            }
            --count;
        }
        count = this.staticParticles.size() - 1;
        while (count >= 0) {
            final SphereShape particle = this.staticParticles.get(count);
            // Starting below count visits each unordered pair once and never pairs a sphere with
            // itself.
            count2 = count - 1;
            while (count2 >= 0) {
                final SphereShape otherParticle = this.staticParticles.get(count2);
                if (this.collisionMask[particle.group][otherParticle.group]) {
                    this.pendingContact |= Collider.sweepSpheres(particle, otherParticle, PhysicsWorld.narrowPair, remainingTime, PhysicsWorld.timeBuffer);
                }
                --count2;
            }
            --count;
        }
        remainingTime = PhysicsWorld.timeBuffer[0];
        return remainingTime;
    }

    /**
     * Precondition: setFocus with attached true must already have stored a focus body. Only that
     * body is integrated and moved; endContactSeen is cleared on every call, while
     * beginContactSeen stays set until the next setFocus.
     */
    public static void advance(final float timeStep) {
        PhysicsWorld.endContactSeen = false;
        PhysicsWorld.instance.focusBody.updateMotion(timeStep);
        float subStepTime;
        for (float elapsedTime = timeStep; elapsedTime > 0.0f; elapsedTime -= subStepTime) {
            subStepTime = PhysicsWorld.instance.resolveBody(PhysicsWorld.instance.focusBody, elapsedTime);
            PhysicsWorld.instance.focusBody.applyStep(subStepTime);
            PhysicsWorld.instance.flushBroadPair();
        }
    }

    /**
     * Casts the body's shape to SphereShape, so the focus body must have been built with
     * createParticle. It sweeps that sphere against all static segments and spheres regardless of
     * the group mask, and against fixed-list spheres only in groups 6 and 7.
     */
    private float resolveBody(final PhysicsBody physicsBody, float elapsedTime) {
        final float timeStep = elapsedTime;
        PhysicsWorld.timeBuffer[0] = timeStep;
        final SphereShape sphereShape = (SphereShape) physicsBody.shape;
        for (int i = this.staticSegments.size() - 1; i >= 0; --i) {
            this.pendingContact |= Collider.sweepSphereAgainstBox(sphereShape, this.staticSegments.get(i), PhysicsWorld.narrowPair, timeStep, PhysicsWorld.timeBuffer);
        }
        for (int i = this.staticParticles.size() - 1; i >= 0; --i) {
            this.pendingContact |= Collider.sweepSpheres(this.staticParticles.get(i), sphereShape, PhysicsWorld.narrowPair, timeStep, PhysicsWorld.timeBuffer);
        }
        for (int i = this.contactParticles.size() - 1; i >= 0; --i) {
            final SphereShape particle = this.contactParticles.get(i);
            if (particle.group == 6 || particle.group == 7) {
                this.pendingContact |= Collider.sweepSpheres(this.contactParticles.get(i), sphereShape, PhysicsWorld.narrowPair, timeStep, PhysicsWorld.timeBuffer);
            }
        }
        elapsedTime = PhysicsWorld.timeBuffer[0];
        return elapsedTime;
    }

    /**
     * Passes actor.velocity in as the motion's position and actor.matrix as its transform; the
     * motion is created before the shape because createParticle needs it, and the body is
     * registered with the world before it is returned.
     */
    public static PhysicsBody createBody(final Actor actor, final float radius, final float mass, final float friction, final float restitution, final int group, final boolean fixed) {
        final PhysicsBody physicsBody = new PhysicsBody(null, fixed);
        physicsBody.initMotion(actor.velocity, mass, friction, restitution, actor.matrix);
        final Collider collider = physicsBody.createParticle(radius);
        collider.setGroup(group);
        physicsBody.setSprite(actor);
        addBody(physicsBody);
        return physicsBody;
    }

    /**
     * Same sequence as createBody, but the shape is a RectShape built from the given vector.
     */
    public static PhysicsBody createLineBody(final Actor actor, final Vector2 vector2, final float mass, final float friction, final float restitution, final int group, final boolean fixed) {
        final PhysicsBody physicsBody = new PhysicsBody(null, fixed);
        physicsBody.initMotion(actor.velocity, mass, friction, restitution, actor.matrix);
        final Collider collider = physicsBody.createSegment(vector2);
        collider.setGroup(group);
        physicsBody.setSprite(actor);
        addBody(physicsBody);
        return physicsBody;
    }

    /**
     * timeScale is stored whatever attached is, but the focus body and the two contact flags
     * change only when attached is true.
     */
    public static void setFocus(final boolean attached, final PhysicsBody focusBody, final float timeScale) {
        PhysicsWorld.attached = attached;
        PhysicsWorld.timeScale = timeScale;
        if (PhysicsWorld.attached) {
            PhysicsWorld.beginContactSeen = false;
            PhysicsWorld.endContactSeen = false;
            PhysicsWorld.instance.focusBody = focusBody;
        }
    }

    public static boolean canCollide(final int groupA, final int groupB) {
        return PhysicsWorld.instance.collisionMask[groupA][groupB];
    }

    /**
     * Files the shape by its runtime type: bodies reporting isFixed go to the contact lists, the
     * others to the static lists. A shape of none of the three types is kept in bodies only, so it
     * moves but is never tested.
     */
    public static void addBody(final PhysicsBody physicsBody) {
        PhysicsWorld.instance.bodies.add(physicsBody);
        final Collider shape = physicsBody.shape;
        if (physicsBody.isFixed()) {
            if (shape instanceof BoxShape) {
                PhysicsWorld.instance.contactCircles.add((BoxShape) shape);
            }
            if (shape instanceof SphereShape) {
                PhysicsWorld.instance.contactParticles.add((SphereShape) shape);
            }
            if (shape instanceof RectShape) {
                PhysicsWorld.instance.contactSegments.add((RectShape) shape);
            }
        }
        else {
            if (shape instanceof BoxShape) {
                PhysicsWorld.instance.staticCircles.add((BoxShape) shape);
            }
            if (shape instanceof SphereShape) {
                PhysicsWorld.instance.staticParticles.add((SphereShape) shape);
            }
            if (shape instanceof RectShape) {
                PhysicsWorld.instance.staticSegments.add((RectShape) shape);
            }
        }
    }

    public static void setCollision(final int groupA, final int groupB, final boolean enabled) {
        PhysicsWorld.instance.collisionMask[groupA][groupB] = enabled;
        PhysicsWorld.instance.collisionMask[groupB][groupA] = enabled;
    }

    /**
     * Removes the shape from both the static list and the contact list of its type, so it works
     * whether or not the body was fixed.
     */
    public static void removeBody(final PhysicsBody physicsBody) {
        PhysicsWorld.instance.bodies.remove(physicsBody);
        final Collider shape = physicsBody.shape;
        if (shape instanceof BoxShape) {
            PhysicsWorld.instance.staticCircles.remove(shape);
            PhysicsWorld.instance.contactCircles.remove(shape);
        }
        if (shape instanceof SphereShape) {
            PhysicsWorld.instance.staticParticles.remove(shape);
            PhysicsWorld.instance.contactParticles.remove(shape);
        }
        if (shape instanceof RectShape) {
            PhysicsWorld.instance.staticSegments.remove(shape);
            PhysicsWorld.instance.contactSegments.remove(shape);
        }
        if (shape instanceof Spring) {
            PhysicsWorld.instance.constraints.remove(shape);
        }
    }

    public static int getVersion() {
        return 1;
    }

    /**
     * Creates the singleton on the first call only; later calls keep all registered bodies but
     * replace the mask, so every group pair must be enabled again with setCollision.
     */
    public static void init(final int groupCount) {
        if (PhysicsWorld.instance == null) {
            PhysicsWorld.instance = new PhysicsWorld();
        }
        PhysicsWorld.instance.collisionMask = new boolean[groupCount][groupCount];
    }

    public static void reset() {
        final List<PhysicsBody> bodies = PhysicsWorld.instance.bodies;
        for (int i = 0; i < bodies.size(); ++i) {
            bodies.get(i).getMotion().reset();
        }
    }

    public static void start() {
        PhysicsWorld.running = true;
    }

    /**
     * Skipped while a focus body is attached. Each fixed-list sphere is tested against each
     * static-list sphere with colliding groups, and each side's child list records who it already
     * touches. A first overlap calls onUpdate and adds the other body, a continued overlap calls
     * onEnd, and a separation calls onDraw and removes it. A body without a listener gets no
     * callbacks and no tracking.
     */
    private void resolveContacts() {
        if (!PhysicsWorld.attached) {
            int index = this.contactParticles.size() - 1;
            while (index >= 0) {
                final SphereShape contactParticle = this.contactParticles.get(index);
                int staticIndex = this.staticParticles.size() - 1;
                while (staticIndex >= 0) {
                    final SphereShape staticParticle = this.staticParticles.get(staticIndex);
                    if (canCollide(contactParticle.group, staticParticle.group)) {
                        final PhysicsBody staticBody = staticParticle.body;
                        final PhysicsBody contactBody = contactParticle.body;
                        if (Collider.contactSpheres(staticParticle, contactParticle, PhysicsWorld.broadPair)) {
                            if (staticBody.hasListener()) {
                                if (!staticBody.hasChild(contactBody)) {
                                    staticBody.listener.onUpdate(PhysicsWorld.broadPair, contactBody);
                                    staticBody.addChild(contactBody);
                                }
                                else {
                                    staticBody.listener.onEnd(PhysicsWorld.broadPair, contactBody);
                                }
                            }
                            if (contactBody.hasListener()) {
                                if (!contactBody.hasChild(staticBody)) {
                                    contactBody.listener.onUpdate(PhysicsWorld.broadPair, staticBody);
                                    contactBody.addChild(staticBody);
                                }
                                else {
                                    contactBody.listener.onEnd(PhysicsWorld.broadPair, staticBody);
                                }
                            }
                        }
                        else {
                            if (staticBody.hasListener() && staticBody.hasChild(contactBody)) {
                                staticBody.listener.onDraw(PhysicsWorld.broadPair, contactBody);
                                staticBody.removeChild(contactBody);
                            }
                            if (contactBody.hasListener() && contactBody.hasChild(staticBody)) {
                                contactBody.listener.onDraw(PhysicsWorld.broadPair, staticBody);
                                contactBody.removeChild(staticBody);
                            }
                        }
                    }
                    --staticIndex;
                }
                --index;
            }
        }
    }

    /**
     * The arrays are sized to the current static sphere list, and index i later pairs with
     * staticParticles.get(i). This must therefore run after the bodies are added, and again
     * whenever that list changes size or order.
     */
    public static void allocateSnapshot() {
        final int size = PhysicsWorld.instance.staticParticles.size();
        PhysicsWorld.savedPositions = new Vector3[size];
        PhysicsWorld.savedRotations = new Matrix3[size];
        PhysicsWorld.savedVelocities = new Vector3[size];
        PhysicsWorld.savedAngularVelocities = new Vector3[size];

        for (int i = 0; i < size; ++i) {
            PhysicsWorld.savedPositions[i] = new Vector3();
            PhysicsWorld.savedRotations[i] = new Matrix3();
            PhysicsWorld.savedVelocities[i] = new Vector3();
            PhysicsWorld.savedAngularVelocities[i] = new Vector3();
        }
    }

    /**
     * Writes each body's position, transform, velocity and angular velocity into the slots made by
     * allocateSnapshot, then empties the three auxiliary lists.
     */
    public static void saveSnapshot() {
        final int size = PhysicsWorld.instance.staticParticles.size();
        for (int i = 0; i < size; ++i) {
            final PhysicsBody body = PhysicsWorld.instance.staticParticles.get(i).body;
            PhysicsWorld.savedPositions[i].set(body.getPosition());
            PhysicsWorld.savedRotations[i].set(body.getVelocity());
            PhysicsWorld.savedVelocities[i].set(body.motion.velocity);
            PhysicsWorld.savedAngularVelocities[i].set(body.motion.angularVelocity);
        }
        PhysicsWorld.savedMotionA.clear();
        PhysicsWorld.particles.clear();
        PhysicsWorld.savedMotionB.clear();
    }

    public static void restoreSnapshot() {
        final int size = PhysicsWorld.instance.staticParticles.size();
        for (int i = 0; i < size; ++i) {
            final PhysicsBody body = PhysicsWorld.instance.staticParticles.get(i).body;
            body.getPosition().set(PhysicsWorld.savedPositions[i]);
            body.getVelocity().set(PhysicsWorld.savedRotations[i]);
            body.motion.velocity.set(PhysicsWorld.savedVelocities[i]);
            body.motion.angularVelocity.set(PhysicsWorld.savedAngularVelocities[i]);
            // speed is not saved, so it is recomputed from the restored velocity to match it.
            body.motion.speed = body.motion.velocity.length();
        }
    }

    public static boolean isBeginContactSeen() {
        return PhysicsWorld.beginContactSeen;
    }

    public static boolean isEndContactSeen() {
        return PhysicsWorld.endContactSeen;
    }

    public static Vector3 getLastVecA() {
        return PhysicsWorld.lastVecA;
    }

    public static Vector3 getLastVecB() {
        return PhysicsWorld.lastVecB;
    }

    public static Vector3 getLastVecC() {
        return PhysicsWorld.lastVecC;
    }

    public static PhysicsBody getContactBodyA() {
        return PhysicsWorld.contactBodyA;
    }

    public static PhysicsBody getContactBodyB() {
        return PhysicsWorld.contactBodyB;
    }

    /**
     * Notifies both bodies, each receiving the other as its partner; a null contact is ignored.
     */
    public void handleContact(final Contact contact) {
        if (contact != null) {
            final PhysicsBody bodyA = contact.shapeA.body;
            final PhysicsBody bodyB = contact.shapeB.body;
            if (bodyA.hasListener()) {
                bodyA.listener.onStart(contact, bodyB);
            }
            if (bodyB.hasListener()) {
                bodyB.listener.onStart(contact, bodyA);
            }
        }
    }

    /**
     * Type 0 contacts get friction resolution and type 1 contacts get separation; other types are
     * only reported. Listeners hear of every pending contact through handleContact.
     */
    public void flushNarrowPair() {
        if (this.pendingContact) {
            switch (PhysicsWorld.narrowPair.type) {
                case 0: {
                    RigidBody.resolveFriction(PhysicsWorld.narrowPair);
                    break;
                }
                case 1: {
                    RigidBody.separateContact(PhysicsWorld.narrowPair);
                    break;
                }
            }
            this.handleContact(PhysicsWorld.narrowPair);
        }
        this.pendingContact = false;
    }

    /**
     * Focus-body counterpart of flushNarrowPair: it resolves contacts the same way but calls no
     * listeners, recording state for polling instead.
     */
    public void flushBroadPair() {
        if (this.pendingContact) {
            switch (PhysicsWorld.narrowPair.type) {
                case 0: {
                    RigidBody.resolveFriction(PhysicsWorld.narrowPair);
                    // Only the first type 0 hit after setFocus is recorded: shapeA's body and
                    // position go to contactBodyA and lastVecB, and shapeB's go to lastBody and
                    // lastVecA.
                    if (!PhysicsWorld.beginContactSeen) {
                        PhysicsWorld.contactBodyA = PhysicsWorld.narrowPair.shapeA.body;
                        PhysicsWorld.lastBody = PhysicsWorld.narrowPair.shapeB.body;
                        PhysicsWorld.lastVecB.set(PhysicsWorld.narrowPair.shapeA.body.getPosition());
                        PhysicsWorld.lastVecA.set(PhysicsWorld.narrowPair.shapeB.body.getPosition());
                        PhysicsWorld.beginContactSeen = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    RigidBody.separateContact(PhysicsWorld.narrowPair);
                    // Every type 1 hit overwrites these, so after advance they describe the last
                    // such hit in that call.
                    PhysicsWorld.endContactSeen = true;
                    PhysicsWorld.lastVecC.set(PhysicsWorld.narrowPair.shapeA.body.getPosition());
                    PhysicsWorld.lastBody = PhysicsWorld.narrowPair.shapeA.body;
                    PhysicsWorld.contactBodyB = PhysicsWorld.narrowPair.shapeB.body;
                    break;
                }
            }
        }
        this.pendingContact = false;
    }

    static {
        // The contacts, time slot and vectors are created once here and reused, so callers of the
        // getters receive the same live Vector3 objects each time.
        broadPair = new Contact();
        PhysicsWorld.running = false;
        narrowPair = new Contact();
        timeBuffer = new float[1];
        PhysicsWorld.savedMotionA = new ArrayList<>();
        PhysicsWorld.savedMotionB = new ArrayList<>();
        PhysicsWorld.particles = new ArrayList<>();
        PhysicsWorld.attached = false;
        PhysicsWorld.beginContactSeen = false;
        PhysicsWorld.endContactSeen = false;
        PhysicsWorld.timeScale = 1.0f;
        PhysicsWorld.lastVecA = new Vector3();
        PhysicsWorld.lastVecB = new Vector3();
        PhysicsWorld.lastVecC = new Vector3();
    }
}
