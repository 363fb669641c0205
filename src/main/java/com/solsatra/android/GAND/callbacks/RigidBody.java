/*
 * Simulates bodies with linear motion and spin, and provides static routines that settle a contact
 * between two bodies. Forces queued through addForce are summed by integrateForces into
 * acceleration, velocity and spin. applyMotion then moves the position and turns the transform, so
 * integrateForces must run first for the new velocities to be used. The holder must be set before
 * any step, because its shape supplies refresh and, cast to SphereShape, the radius. The scratch
 * vectors and matrix are static and shared by all instances, so their contents last only until the
 * next routine writes them.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.MiscUtils;

public class RigidBody {
   /**
    * Capacity of the per-step force queue; the constructor sizes both arrays from it once, so
    * changing it later does not resize existing bodies.
    */
   private static int maxForces = 10;
   private static Vector3 tempVecA = new Vector3();
   private static Vector3 tempVecB = new Vector3();
   private static Vector3 tempVecC = new Vector3();
   private static Vector3 tempVecD = new Vector3();
   private static Vector3 tempVecE = new Vector3();
   private static Vector3 tempVecF = new Vector3();
   private static Matrix3 tempMatrix = new Matrix3();
   private static Vector3 frictionA = new Vector3();
   private static Vector3 frictionB = new Vector3();
   private static Vector3 tangentA = new Vector3();
   private static Vector3 tangentB = new Vector3();
   private static Vector3 tempVecG = new Vector3();
   private static Vector3 tempVecH = new Vector3();
   /**
    * Speeds recorded by resolveFriction before resolveCollision changes them, used to scale the
    * restored spin.
    */
   private static float savedSpeedA;
   private static float savedSpeedB;
   protected PhysicsBody holder;
   protected float mass;
   /**
    * Zero marks an immovable body: integrateForces and applyMotion skip it, and resolveCollision
    * gives it no velocity change.
    */
   protected float inverseMass;
   /**
    * Cached length of velocity, set by integrateVelocity and resolveCollision; isMoving and
    * rolling spin read it.
    */
   protected float speed;
   private Vector3 forceSum = new Vector3();
   /**
    * Queued forces and their points relative to the body; slots below forceCount are summed by
    * accumulateForces, which then resets the count.
    */
   private Vector3[] forces;
   private Vector3[] forcePoints;
   int forceCount;
   /**
    * When false, accumulateForces zeroes vertical acceleration; when true, it adds gravity to it
    * instead.
    */
   protected boolean forceApplied;
   /**
    * Planar bodies have vertical velocity folded into x and y after each collision.
    */
   protected boolean planar;
   protected Vector3 position;
   protected Vector3 velocity;
   protected Vector3 acceleration;
   protected Vector3 angularVelocity;
   protected Vector3 localForce;
   /**
    * Sum of point-cross-force products (torque), turned into spin change by
    * integrateAngularVelocity.
    */
   protected Vector3 totalForce;
   protected Matrix3 rotation;
   protected Matrix3 inverseRotation;
   protected Matrix3 transform;
   protected Matrix3 inverseTransform;
   /**
    * Selects free spin or velocity-driven rolling in applyMotion, and whether the drag step adds a
    * bottom-point tangential force and decays z spin.
    */
   protected boolean rotationEnabled;
   protected float damping;
   protected float restitution;

   /**
    * position and transform are kept by reference, replacing the vectors built above, so the
    * caller's objects move with the body. setMass runs before anything reads inverseMass, and
    * clearVerticalMotion zeroes the vertical parts of the new velocity and acceleration.
    */
   public RigidBody(float mass, float damping, float restitution, Vector3 position, Matrix3 transform) {
      this.forces = new Vector3[maxForces];
      this.forcePoints = new Vector3[maxForces];
      this.forceCount = 0;
      this.forceApplied = false;
      this.planar = false;
      this.position = new Vector3();
      this.velocity = new Vector3();
      this.acceleration = new Vector3();
      this.angularVelocity = new Vector3();
      this.localForce = new Vector3();
      this.totalForce = new Vector3();
      this.rotation = new Matrix3();
      this.inverseRotation = new Matrix3();
      this.transform = new Matrix3();
      this.inverseTransform = new Matrix3();
      this.rotationEnabled = true;
      this.setMass(mass);
      this.damping = damping;
      this.restitution = restitution;
      this.position = position;
      this.clearVerticalMotion();
      this.transform = transform;
      // Computed from the initial transform only; applyMotion later changes transform without
      // updating this inverse.
      this.inverseTransform.set(this.transform).invert();

      // Each slot gets its own vector once, so addForce copies into it without allocating per
      // step.
      for(int index = 0; index < maxForces; ++index) {
         this.forces[index] = new Vector3();
         this.forcePoints[index] = new Vector3();
      }

   }

   /**
    * Queues resistive forces for this step. Besides the tangential force, it adds two central
    * forces: velocity times mass² × gravity × bounce (mass 2 gives 4 × gravity × bounce ×
    * velocity), and the unit velocity direction times gravity × drag. The sign of each force
    * relative to the motion comes from the tuning values.
    */
   private void applyGravityAndDrag(float dt) {
      if(this.rotationEnabled) {
         // Scaled by the radius inside applyTangentialForce, this gives the lowest point of the
         // sphere.
         tempVecD.set(0.0F, 0.0F, -1.0F);
         this.applyTangentialForce(tempVecD, PhysicsTuning.friction);
      }

      tempVecB.set(this.velocity);
      tempVecB.scale(this.mass).scale(PhysicsTuning.gravity * this.mass * PhysicsTuning.bounce);
      this.addCentralForce(tempVecB);
      tempVecB.set(this.velocity).normalize().scale(PhysicsTuning.gravity * PhysicsTuning.drag);
      this.addCentralForce(tempVecB);
      if(this.rotationEnabled) {
         this.angularVelocity.z *= PhysicsTuning.damping;
         if(MathUtils.abs(this.angularVelocity.z) < PhysicsTuning.sleepThreshold) {
            this.angularVelocity.z = 0.0F;
         }
      }

   }

   /**
    * Turns this step's queue into acceleration and torque. Resistive forces are queued first so
    * they join the sum; if the queue is already full, addForce drops them and logs an event.
    * Acceleration is forceSum / mass, so a force of 4 on mass 2 gives 2. Only the counter is
    * reset; slot contents stay until overwritten.
    */
   private void accumulateForces(float dt) {
      this.forceSum.setZero();
      this.totalForce.setZero();
      this.applyGravityAndDrag(dt);

      for(int index = 0; index < this.forceCount; ++index) {
         this.forceSum.add(this.forces[index]);
         Vector3.cross(this.forcePoints[index], this.forces[index], tempVecA);
         this.totalForce.add(tempVecA);
      }

      tempVecA.set(this.forceSum).divide(this.mass);
      this.acceleration.set(tempVecA);
      // Vertical acceleration keeps gravity only for bodies marked by markForceApplied; other
      // bodies also lose any vertical part of the summed force.
      if(this.forceApplied) {
         this.acceleration.z += PhysicsTuning.gravity;
      } else {
         this.acceleration.z = 0.0F;
      }

      this.forceCount = 0;
   }

   /**
    * Euler step v += a·dt, so a=(1,0,0) with dt=0.5 adds 0.5 to v.x; it then caches speed. Below
    * restThreshold the body stops: velocity and x/y spin are zeroed, and z spin is left to the
    * sleep threshold.
    */
   private void integrateVelocity(float dt) {
      tempVecA.set(this.acceleration).scale(dt);
      this.velocity.add(tempVecA);
      this.speed = this.velocity.length();
      if(this.speed < PhysicsTuning.restThreshold) {
         this.velocity.setZero();
         this.angularVelocity.x = 0.0F;
         this.angularVelocity.y = 0.0F;
      }

   }

   /**
    * Maps the accumulated torque into the body frame through inverseRotation, which is only
    * meaningful after updateRotationMatrix, and adds it times dt to spin. z spin under the sleep
    * threshold is cleared.
    */
   private void integrateAngularVelocity(float dt) {
      Matrix3.transform(this.inverseRotation, this.totalForce, this.localForce);
      tempVecA.set(this.localForce).scale(dt);
      this.angularVelocity.add(tempVecA);
      if(MathUtils.abs(this.angularVelocity.z) < PhysicsTuning.sleepThreshold) {
         this.angularVelocity.z = 0.0F;
      }

   }

   /**
    * When integrateForces ran first, this uses the velocity already updated this step.
    */
   private void integratePosition(float dt) {
      tempVecA.set(this.velocity).scale(dt);
      this.position.add(tempVecA);
   }

   /**
    * Builds a rotation from spin·dt as three angles, combines it with the current transform in
    * tempMatrix and copies the result back, then refreshes the shape to match.
    */
   private void applyAngularRotation(float dt) {
      tempVecF.set(this.angularVelocity).scale(dt);
      tempMatrix.setRotation(tempVecF.x, tempVecF.y, tempVecF.z);
      tempMatrix.multiply(this.transform);
      this.transform.set(tempMatrix);
      this.holder.shape.refresh();
   }

   /**
    * Replaces angularVelocity with rolling spin of magnitude speed / radius (speed 3 on radius 0.5
    * gives 6), then turns the transform by that spin times dt.
    */
   private void applyRollingRotation(float dt) {
      tempVecF.set(this.angularVelocity);
      float spinScale = this.speed / ((SphereShape)this.holder.shape).radius;
      tempVecA.set(0.0F, 0.0F, 1.0F);
      // Rolling without slipping: spin axis is perpendicular to the velocity on the plane
      Vector3.cross(tempVecA, this.velocity, this.angularVelocity);
      this.angularVelocity.normalize().scale(spinScale);
      tempVecF.set(this.angularVelocity).scale(dt);
      tempMatrix.setRotation(tempVecF.x, tempVecF.y, tempVecF.z);
      tempMatrix.multiply(this.transform);
      this.transform.set(tempMatrix);
      this.holder.shape.refresh();
   }

   /**
    * Queues a force at the point direction × radius: that point's velocity (spin crossed with the
    * lever, plus linear velocity), scaled by mass, gravity and factor.
    */
   private void applyTangentialForce(Vector3 direction, float factor) {
      tempVecD.set(direction).scale(((SphereShape)this.holder.shape).radius);
      Vector3.cross(this.angularVelocity, tempVecD, tempVecB);
      tempVecB.add(this.velocity);
      tempVecB.scale(this.mass).scale(PhysicsTuning.gravity).scale(factor);
      this.addForce(tempVecB, tempVecD);
   }

   /**
    * Uses only the z spin, crossed with the lever direction × radius and scaled by mass, −|speed|
    * and factor. With no z spin the force is zero but still takes a queue slot.
    */
   private void applyNormalForce(Vector3 direction, float factor) {
      tempVecD.set(direction).scale(((SphereShape)this.holder.shape).radius);
      tempVecA.set(this.angularVelocity);
      tempVecA.x = 0.0F;
      tempVecA.y = 0.0F;
      Vector3.cross(tempVecA, tempVecD, tempVecB);
      tempVecB.scale(this.mass).scale(-MathUtils.abs(this.speed)).scale(factor);
      this.addForce(tempVecB, tempVecD);
   }

   /**
    * Wraps resolveCollision so each body's spin survives the impact in two parts. The spin is
    * split into its component along the normalized rolling axis (z × velocity / radius) and the
    * remainder. After the collision the rolling part shrinks in proportion to speed lost, and the
    * parts are added back. For example, speed 4 dropping to 2 halves the rolling part, and a body
    * with saved speed zero keeps its spin as the collision left it.
    */
   public static void resolveFriction(Contact contact) {
      PhysicsBody bodyA = contact.shapeA.body;
      PhysicsBody bodyB = contact.shapeB.body;
      RigidBody motionA = bodyA.motion;
      RigidBody motionB = bodyB.motion;
      float radiusA = ((SphereShape)bodyA.shape).radius;
      float radiusB = ((SphereShape)bodyB.shape).radius;
      tempVecD.set(0.0F, 0.0F, 1.0F).divide(radiusA);
      Vector3.cross(tempVecD, motionA.velocity, frictionA);
      frictionA.normalize();
      float projectionA = Vector3.dot(motionA.angularVelocity, frictionA);
      // A rolling component pointing against the axis is dropped, so all the spin goes into
      // tangentA.
      if(projectionA > 0.0F) {
         frictionA.scale(projectionA);
      } else {
         frictionA.setZero();
      }

      tangentA.set(motionA.angularVelocity).subtract(frictionA);
      savedSpeedA = motionA.speed;
      tempVecD.set(0.0F, 0.0F, 1.0F).divide(radiusB);
      Vector3.cross(tempVecD, motionB.velocity, frictionB);
      frictionB.normalize();
      float projectionB = Vector3.dot(motionB.angularVelocity, frictionB);
      if(projectionB > 0.0F) {
         frictionB.scale(projectionB);
      } else {
         frictionB.setZero();
      }

      tangentB.set(motionB.angularVelocity).subtract(frictionB);
      savedSpeedB = motionB.speed;
      // Writes only tempVecA–D, so frictionA/B and tangentA/B still hold the split parts
      // afterwards.
      resolveCollision(contact);
      if(savedSpeedA != 0.0F) {
         // A speed gain leaves the rolling part at full size rather than enlarging it.
         if(motionA.speed <= savedSpeedA) {
            frictionA.scale(motionA.speed / savedSpeedA);
         }

         motionA.angularVelocity.set(frictionA).add(tangentA);
      }

      if(savedSpeedB != 0.0F) {
         if(motionB.speed <= savedSpeedB) {
            frictionB.scale(motionB.speed / savedSpeedB);
         }

         motionB.angularVelocity.set(frictionB).add(tangentB);
      }

   }

   /**
    * Bounces only body A, with contact.position as the direction for Vector3.reflect. Velocity is
    * reflected and cut to 75%. The rolling part of the spin is reflected, reversed and cut to 75%,
    * then added to the remaining spin. Last, a normal force along the negated direction is queued
    * with maxSpeed as its factor; it takes effect at the next integrateForces.
    */
   public static void separateContact(Contact contact) {
      PhysicsBody bodyA = contact.shapeA.body;
      PhysicsBody bodyB = contact.shapeB.body;
      RigidBody motion = bodyA.motion;
      float radius = ((SphereShape)bodyA.shape).radius;
      tempVecD.set(0.0F, 0.0F, 1.0F).divide(radius);
      Vector3.cross(tempVecD, motion.velocity, frictionA);
      frictionA.normalize();
      float projection = Vector3.dot(motion.angularVelocity, frictionA);
      if(projection > 0.0F) {
         frictionA.scale(projection);
      } else {
         frictionA.setZero();
      }

      tangentA.set(motion.angularVelocity).subtract(frictionA);
      motion.velocity.reflect(contact.position).scale(0.75F);
      frictionA.reflect(contact.position).scale(-0.75F).add(tangentA);
      motion.angularVelocity.set(frictionA);
      tempVecA.set(contact.position).scale(-1.0F);
      bodyA.motion.applyNormalForce(tempVecA, PhysicsTuning.maxSpeed);
   }

   /**
    * Applies an impulse along contact.position, with contact.normal as the point for lever arms;
    * it returns false and changes nothing when both bodies are immovable. The impulse is the
    * contact-point velocity difference dotted with the direction, over the inverse-mass sum. Each
    * body's share is scaled by the other's restitution + 1 and its own inverse mass. Example:
    * inverse masses 1 and 1, closing value 2, restitution 0.5 gives impulse 1, so A gets −1.5
    * along the direction and B +1.5.
    */
   public static boolean resolveCollision(Contact contact) {
      PhysicsBody bodyA = contact.shapeA.body;
      PhysicsBody bodyB = contact.shapeB.body;
      RigidBody motionA = bodyA.motion;
      RigidBody motionB = bodyB.motion;
      boolean resolved;
      if(motionA.inverseMass + motionB.inverseMass == 0.0F) {
         resolved = false;
      } else {
         Vector3 direction = contact.position;
         // Lever arms from each body's position to contact.normal, so spin adds to the point
         // velocity.
         Vector3 offsetA = tempVecA.set(contact.normal).subtract(motionA.position);
         Vector3 offsetB = tempVecB.set(contact.normal).subtract(motionB.position);
         Vector3.cross(motionA.angularVelocity, offsetA, tempVecC);
         Vector3.cross(motionB.angularVelocity, offsetB, tempVecD);
         tempVecC.add(motionA.velocity);
         tempVecD.add(motionB.velocity);
         Vector3 relativeVelocity = tempVecC.subtract(tempVecD);
         float inverseMassSum = motionA.inverseMass + motionB.inverseMass;
         float impulse = Vector3.dot(relativeVelocity, direction) / inverseMassSum;
         float impulseA = -1.0F * (motionB.restitution + 1.0F) * impulse;
         float impulseB = -1.0F * (motionA.restitution + 1.0F) * impulse;
         tempVecD.set(direction).scale(impulseA * motionA.inverseMass);
         motionA.velocity.add(tempVecD);
         tempVecD.set(direction).scale(impulseB * motionB.inverseMass);
         motionB.velocity.subtract(tempVecD);
         float absX;
         float absY;
         float absSum;
         // Planar bodies keep their speed but move the vertical part into x and y
         if(motionA.planar && MathUtils.abs(motionA.velocity.z) > 0.0F) {
            absX = MathUtils.abs(motionA.velocity.x);
            absY = MathUtils.abs(motionA.velocity.y);
            absSum = absX + absY;
            if(absSum > 0.0F) {
               float inverseSum = 1.0F / absSum;
               Vector3 targetX = motionA.velocity;
               float signX = MathUtils.sign(motionA.velocity.x);
               float squareX = motionA.velocity.x * motionA.velocity.x;
               float lengthX = MathUtils.sqrt(absX * inverseSum * (motionA.velocity.z * motionA.velocity.z) + squareX);
               targetX.x = signX * lengthX;
               Vector3 targetY = motionA.velocity;
               float signY = MathUtils.sign(motionA.velocity.y);
               float squareY = motionA.velocity.y * motionA.velocity.y;
               float lengthY = MathUtils.sqrt(absY * inverseSum * (motionA.velocity.z * motionA.velocity.z) + squareY);
               targetY.y = signY * lengthY;
            } else {
               motionA.velocity.x = motionA.velocity.z / MathUtils.sqrt(2.0F);
               motionA.velocity.y = motionA.velocity.z / MathUtils.sqrt(2.0F);
            }

            motionA.velocity.z = 0.0F;
         }

         // Same folding for body B.
         if(motionB.planar && MathUtils.abs(motionB.velocity.z) > 0.0F) {
            absX = MathUtils.abs(motionB.velocity.x);
            absY = MathUtils.abs(motionB.velocity.y);
            absSum = absX + absY;
            if(absSum > 0.0F) {
               float inverseSum = 1.0F / absSum;
               Vector3 targetX = motionB.velocity;
               float signX = MathUtils.sign(motionB.velocity.x);
               float squareX = motionB.velocity.x * motionB.velocity.x;
               float lengthX = MathUtils.sqrt(absX * inverseSum * (motionB.velocity.z * motionB.velocity.z) + squareX);
               targetX.x = signX * lengthX;
               Vector3 targetY = motionB.velocity;
               float signY = MathUtils.sign(motionB.velocity.y);
               float squareY = motionB.velocity.y * motionB.velocity.y;
               float lengthY = MathUtils.sqrt(absY * inverseSum * (motionB.velocity.z * motionB.velocity.z) + squareY);
               targetY.y = signY * lengthY;
            } else {
               motionB.velocity.x = motionB.velocity.z / MathUtils.sqrt(2.0F);
               motionB.velocity.y = motionB.velocity.z / MathUtils.sqrt(2.0F);
            }

            motionB.velocity.z = 0.0F;
         }

         // Recached here because resolveFriction compares these speeds with the ones it saved
         // before the call.
         motionA.speed = motionA.velocity.length();
         motionB.speed = motionB.velocity.length();
         resolved = true;
      }

      return resolved;
   }

   /**
    * First half of a step, for movable bodies only; velocity needs this step's acceleration, so
    * the order matters.
    */
   public void integrateForces(float dt) {
      if(this.inverseMass != 0.0F) {
         this.accumulateForces(dt);
         this.integrateVelocity(dt);
         this.integrateAngularVelocity(dt);
      }

   }

   /**
    * Second half of a step; without rotation enabled, spin is recomputed from velocity for
    * rolling.
    */
   public void applyMotion(float dt) {
      if(this.inverseMass != 0.0F) {
         this.integratePosition(dt);
         if(this.rotationEnabled) {
            this.applyAngularRotation(dt);
         } else {
            this.applyRollingRotation(dt);
         }
      }

   }

   /**
    * Mass 4 gives inverseMass 0.25. The raw mass is still stored and scales forces, even when the
    * body is immovable.
    */
   public void setMass(float mass) {
      this.mass = mass;
      // A mass of 1001 or more makes the body immovable
      if(mass >= 1001.0F) {
         this.inverseMass = 0.0F;
      } else {
         this.inverseMass = 1.0F / mass;
      }

   }

   public void setRestitution(float restitution) {
      this.restitution = restitution;
   }

   public void setHolder(PhysicsBody holder) {
      this.holder = holder;
   }

   public void setPlanar(boolean planar) {
      this.planar = planar;
   }

   public float getSpeed() {
      return this.speed;
   }

   /**
    * Copies the force, scaled by PhysicsWorld.timeScale, and the point into the next slot, so
    * callers may reuse their vectors. Beyond maxForces per step the force is dropped and an event
    * is logged.
    */
   public void addForce(Vector3 force, Vector3 point) {
      if(this.forceCount >= maxForces) {
         MiscUtils.logEvent(false, "Can\'t add more forces to this RigidBody on this frame!");
      } else {
         this.forces[this.forceCount].set(force).scale(PhysicsWorld.timeScale);
         this.forcePoints[this.forceCount].set(point);
         ++this.forceCount;
      }

   }

   // Starts the step for the forces added so far, as addForceNow does for one force.
   public void apply() {
      PhysicsWorld.start();
   }

   public void addForceNow(Vector3 force, Vector3 point) {
      this.addForce(force, point);
      PhysicsWorld.start();
   }

   /**
    * Reads the cached speed, so setVelocity alone does not change the answer until the next step
    * or collision.
    */
   public boolean isMoving() {
      return this.speed >= PhysicsTuning.restThreshold;
   }

   public void setVelocity(Vector3 velocity) {
      this.velocity.set(velocity);
   }

   public void setAngularVelocity(Vector3 angularVelocity) {
      this.angularVelocity.set(angularVelocity);
   }

   /**
    * A zero point makes the cross product zero, so the force adds no torque; addForce copies
    * tempVecA before it is reused.
    */
   public void addCentralForce(Vector3 force) {
      this.addForce(force, tempVecA.setZero());
   }

   public void addCentralImpulse(Vector3 force) {
      this.addForceNow(force, tempVecA.setZero());
   }

   /**
    * Zeroes motion and every slot's contents; forceCount, speed, position and transform are
    * unchanged, so slots already counted are summed as zero vectors.
    */
   public void reset() {
      for(int index = 0; index < maxForces; ++index) {
         this.forces[index].setZero();
         this.forcePoints[index].setZero();
      }

      this.forceApplied = false;
      this.velocity.setZero();
      this.acceleration.setZero();
      this.angularVelocity.setZero();
      this.localForce.setZero();
   }

   /**
    * Returns the live vector: writes to it move the body, but speed is not recached.
    */
   public Vector3 getVelocity() {
      return this.velocity;
   }

   public Vector3 getAngularVelocity() {
      return this.angularVelocity;
   }

   public void markForceApplied() {
      this.forceApplied = true;
   }

   /**
    * Clearing forceApplied keeps later steps holding vertical acceleration at zero until
    * markForceApplied.
    */
   public void clearVerticalMotion() {
      Vector3 currentVelocity = this.velocity;
      this.acceleration.z = 0.0F;
      currentVelocity.z = 0.0F;
      this.forceApplied = false;
   }

   /**
    * Needs holder set; sets the matrices that integrateAngularVelocity reads, from the shape's
    * inertia for the current mass.
    */
   public void updateRotationMatrix() {
      this.holder.shape.computeInertia(this.rotation, this.mass);
      this.inverseRotation.set(this.rotation).invert();
   }
}
