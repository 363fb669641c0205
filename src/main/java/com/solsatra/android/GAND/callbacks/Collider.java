/*
 * Defines the base for collision shapes attached to a physics body, plus static tests that
 * overlap, sweep or raycast spheres, box faces and box corners. Most tests read positions and
 * velocities through body.motion, return whether a hit happened, and write into the caller's
 * Contact only on a hit. Sweep tests taking a one-element float array keep the earliest hit time
 * there, so running several tests in a row leaves the first contact. All tests share the static
 * scratch vectors, so values in them stay valid only until the next test call.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;

public abstract class Collider {
	public Collider() {
	}

	
	/**
	 * Set through setBody; subclasses read body.motion in refresh, so it must be set before
	 * refresh runs.
	 */
	protected PhysicsBody body;
	
	public int group = 0;
	
	private boolean sleeping = false;
	private boolean frozen = false;
	
	public abstract void computeInertia(Matrix3 out, float mass);

	public abstract void refresh();

	// shared scratch objects for the static collision checks
	static Vector2 tempExtent = new Vector2();
	static Vector3 tempA = new Vector3();
	static Vector3 tempB = new Vector3();
	static Vector3 tempC = new Vector3();
	static Vector3 tempD = new Vector3();
	static Vector3 tempE = new Vector3();
	static Vector3 tempF = new Vector3();
	static Vector3 tempG = new Vector3();
	static Vector3 tempH = new Vector3();
	static Vector3 tempI = new Vector3();
	static Matrix3 tempMatrix = new Matrix3();
	static Vector3 tempJ = new Vector3();
	static Vector3 tempK = new Vector3();
	static Vector3 tempL = new Vector3();

	/**
	 * Measures how far along a unit direction a moving point of given radius reaches an infinite
	 * line through a corner. It returns the 99999 sentinel when the point moves away from the
	 * corner (r·v > 0) or lies farther than the radius from the sweep plane. Otherwise the result
	 * is the in-plane offset plus the half-chord sqrt(R² − h²) divided by the velocity's component
	 * across the line. Callers compare against the sentinel or against a path length that must
	 * stay below it.
	 */
	static float computeHitTime(Vector3 shapePosition, Vector3 shapeVelocity,
			Vector3 cornerPosition, Vector3 cornerVector, float shapeRadius,
			Vector3 sweepPlaneNormal) {
		final float big = 99999.0f;

		Vector3 r = tempA.set(shapePosition).subtract(cornerPosition);
		float px = Vector3.dot(r, shapeVelocity);
		if (px > 0.0f) { // moving away, never hits cylinder
			return big;
		}

		float h = Math.abs(Vector3.dot(r, sweepPlaneNormal));
		// Written as a negated comparison so a NaN distance is also rejected.
		if (!(h <= shapeRadius)) { // never hits cylinder
			return big;
		}

		// body will hit the cylinder. Trace back to find time of collision
		Vector3.cross(r, cornerVector, tempC);
		float tHit = -Vector3.dot(tempC, sweepPlaneNormal);
		Vector3.cross(sweepPlaneNormal, cornerVector, tempC);
		float sHitNorm = Math.abs(
				MathUtils.sqrt(shapeRadius * shapeRadius - h * h)) / Vector3.dot(shapeVelocity, tempC);
		tHit += sHitNorm;

		return tHit;
	}
	
	/**
	 * Treats spring.startPoint as the origin and spring.endPoint as the direction of travel, and
	 * sweeps that point against the corner line at pos along normal.
	 */
	public static boolean sweepPointAgainstPlane(Vector3 pos, Vector3 normal,
			float pointRadius, Spring spring, Contact contactOut) {
		boolean hit = false;
		Vector3.cross(spring.endPoint, normal, tempB);
		
		float tHit = computeHitTime(spring.startPoint, spring.endPoint, pos,
				normal, pointRadius, tempB);

		if (tHit != 99999.0f) {
			hit = true;
			// On a hit, normal receives the corner position with its z replaced by the start
			// point's z, and position receives the unit vector from the corner to the hit point,
			// measured with z flattened to the corner's z.
			contactOut.normal.set(pos).z = spring.startPoint.z;
			tempH.set(spring.endPoint)
					.scale(tHit).add(spring.startPoint);
			contactOut.position.set(tempH);
			contactOut.position.z = pos.z;
			contactOut.position.subtract(pos).normalize();
		}

		return hit;
	}
	
	/**
	 * The edge direction runs from corner 3 to corner 0; corner 3 is tried first and corner 2 only
	 * if it misses, so contactOut holds the first corner that hits, swept with
	 * PhysicsTuning.massScale as the radius.
	 */
	public static boolean sweepBoxCorners(RectShape box, Spring spring, Contact contactOut) {
		boolean hit = false;
		tempI.set(box.corners[0]).subtract(box.corners[3]).normalize();
		
		if (sweepPointAgainstPlane(box.corners[3], tempI, PhysicsTuning.massScale, spring, contactOut)) {
			hit = true;
		}
		else if (sweepPointAgainstPlane(box.corners[2], tempI, PhysicsTuning.massScale, spring, contactOut)) {
			hit = true;
		}

		return hit;
	}
	
	/**
	 * Intersects the ray from spring.startPoint along spring.endPoint with the plane through the
	 * box body's position whose normal is box.center. A ray parallel to or leaving the plane
	 * (denom ≥ 0) returns false without trying corners.
	 */
	public static boolean sweepBoxFace(RectShape box, Spring spring, Contact contactOut, boolean tryCorners) {
		Vector3 boxNormal = box.center;
		float denom = Vector3.dot(box.center, spring.endPoint);
		boolean sweptThrough = false;
		boolean hit = false;

		if (denom >= 0.0f) {
			return false;
		}
		// r is the ray parameter of the plane crossing; a negative r means the plane is behind the
		// start point.
		float r = (Vector3.dot(box.body.getPosition(), box.center) - Vector3.dot(box.center, spring.startPoint)) / denom;
		if (r >= 0.0f) {
			// The inverse transform brings the crossing offset into the box's local frame so the
			// rectangle test is axis-aligned in x and z. Example: fullExtents (2, 1) accepts local
			// (1.5, 0, 0.5) but rejects (2, 0, 0), since the bounds are strict.
			Matrix3 orientation = tempMatrix.set(box.body.motion.transform).invert();
			tempE.set(spring.endPoint).scale(r).add(spring.startPoint);
			tempD.set(box.body.getPosition()).subtract(tempE);
			Matrix3.transform(orientation, tempD, tempF);
			if (tempF.x > -box.fullExtents.x && tempF.x < box.fullExtents.x
					&& tempF.z < box.fullExtents.y && tempF.z > -box.fullExtents.y) {
				sweptThrough = true;
			}
		}

		if (sweptThrough) {
			contactOut.normal.set(tempE);
			contactOut.position.set(boxNormal);
			
			hit = true;
		} else if (tryCorners) {
			return sweepBoxCorners(box, spring, contactOut);
		}

		return hit;
	}
	
	/**
	 * Sweeps the sphere over one step of dt against the box face, then against the edges at
	 * corners 3 and 2. contactScratch[0] holds the earliest hit time so far and must start above
	 * any reachable value; a hit is kept only if earlier, and it then overwrites that slot.
	 */
	public static boolean sweepSphereAgainstBox(SphereShape sphere, RectShape box,
			Contact contactOut, float dt, float[] contactScratch) {
		
		// fast reject
		RigidBody sphereBody = sphere.body.motion;
		RigidBody boxBody = box.body.motion;
		
		Vector3 boxNormal = box.center;
		Vector3 sphereVel = sphereBody.velocity;
		float denom = Vector3.dot(boxNormal, sphereVel);
		// Rejects a sphere moving parallel to or away from the face, including zero velocity,
		// before invSpeed is used.
		if (denom >= 0) {
			return false;
		}
		
		Vector3 boxCenter = boxBody.position;
		Vector3 sphereCenter = sphereBody.position;
		float invSpeed = 1.0f / sphereBody.speed;
		
		// Shifting the plane point by the radius along the normal turns the sphere test into a
		// point test against the offset plane.
		Vector3 hitPos = tempC.set(boxNormal)
				.scale(sphere.radius)
				.add(boxCenter);
		
		float hitVecDotNormal = Vector3.dot(hitPos, boxNormal);
		float sphereDotNormal = Vector3.dot(boxNormal, sphereCenter);
		// Dividing by denom·invSpeed, the normal component of the unit direction, gives r as
		// distance travelled along the path. Example: speed 10, dt 0.1 gives a path of 1; r = 0.5
		// gives fraction 0.05.
		float r = -(sphereDotNormal - hitVecDotNormal) / (denom * invSpeed);
		float spherePathLength = sphereBody.speed * dt;
		
		boolean hit = false;

		if (r >= 0 && r <= spherePathLength) { // hit on the end cap
			float fraction = r * invSpeed;
			// A face hit no earlier than the stored time returns false at once, so the corner
			// tests are skipped too.
			if (fraction >= contactScratch[0]) {
				return false;
			}
			
			Matrix3 orientation = tempMatrix.set(boxBody.transform).invert();
			tempE.set(sphereVel)
					.scale(fraction)
					.add(sphereCenter);
			
			tempD.set(hitPos).subtract(tempE);
			Matrix3.transform(orientation, tempD, tempA);
			if (tempA.x > -box.fullExtents.x && tempA.x < box.fullExtents.x
					&& tempA.z < box.fullExtents.y && tempA.z > -box.fullExtents.y) {
				hit = true;
				
				contactOut.shapeA = sphere;
				contactOut.shapeB = box;
				
				contactOut.normal.set(tempE);
				contactOut.position.set(boxNormal);
				contactOut.type = 1;
				
				if (fraction == 0.0f) {
					float half = 1.0f / 2.0f;
				}
				
				contactScratch[0] = fraction;
			}
		}
		
		if (!hit) {
			// now check the inner sides of box corners
			tempExtent.setFromVector3(sphereCenter).subtract(box.corners[0]);
			float zoomed = spherePathLength + sphere.radius;
			float dsq = zoomed * zoomed;
			if (tempExtent.lengthSquared() < dsq) {
				Vector3 cornerVector = tempD.set(box.corners[0]).subtract(box.corners[3]).normalize();
				Vector3 sphereOriginZ = tempG.set(sphereVel).normalize();
				// hittime
				Vector3 sweepPlaneNormal = tempB;
				Vector3.cross(sphereOriginZ, cornerVector, sweepPlaneNormal);
				// With a unit direction, computeHitTime yields a distance, so comparing it to
				// spherePathLength and scaling by invSpeed gives a time like the face case; the
				// sentinel exceeds any shorter path.
				float timeOfHit = computeHitTime(sphereCenter, sphereOriginZ, box.corners[3],
						cornerVector, sphere.radius, sweepPlaneNormal);
				if (timeOfHit <= spherePathLength) {
					float fraction = MathUtils.abs(timeOfHit) * invSpeed;
					if (fraction < contactScratch[0]) {
						tempE.set(sphereVel)
								.scale(fraction)
								.add(sphereCenter);
						// find direction
						tempA.x = box.corners[3].x;
						tempA.y = box.corners[3].y;
						tempA.z = tempE.z;
						tempE.subtract(tempA).normalize();
						
						contactOut.shapeA = sphere;
						contactOut.shapeB = box;
						contactOut.normal.set(tempA);
						contactOut.position.set(tempE);
						contactOut.type = 1;
						contactScratch[0] = fraction;
						hit = true;
					}
				}
			} else {
				// Corner 2 is tested only when corner 0 is out of reach; if corner 0 is in reach
				// but misses, corner 2 is not tried.
				tempExtent.setFromVector3(sphereCenter).subtract(box.corners[2]);
				if (tempExtent.lengthSquared() < dsq) {
					Vector3 cornerVector = tempD.set(box.corners[0]).subtract(box.corners[3]).normalize();
					Vector3 sphereOriginZ = tempG.set(sphereVel).normalize();
					// hittime
					Vector3 sweepPlaneNormal = tempB;
					Vector3.cross(sphereOriginZ, cornerVector, sweepPlaneNormal);
					float timeOfHit = computeHitTime(sphereCenter, sphereOriginZ, box.corners[2],
							cornerVector, sphere.radius, sweepPlaneNormal);
					if (timeOfHit <= spherePathLength) {
						float fraction = MathUtils.abs(timeOfHit) * invSpeed;
						if (fraction < contactScratch[0]) {
							tempE.set(sphereVel)
									.scale(fraction)
									.add(sphereCenter);
							// find direction
							tempA.x = box.corners[2].x;
							tempA.y = box.corners[2].y;
							tempA.z = tempE.z;
							tempE.subtract(tempA).normalize();
							
							contactOut.shapeA = sphere;
							contactOut.shapeB = box;
							contactOut.normal.set(tempA);
							contactOut.position.set(tempE);
							contactOut.type = 1;
							contactScratch[0] = fraction;
							hit = true;
						}
					}
				}
			}
		}

		return hit;
	}
	
	/**
	 * Compares squared distances to avoid a square root; spheres exactly touching do not count.
	 * Example: radii 1 and 2 at distance 3 give 9 < 9, false.
	 */
	public static boolean overlapSpheres(SphereShape a, SphereShape b) {
		float distSquared = Vector3.distanceSquared(a.body.motion.position, b.body.motion.position);
		float radSum = a.radius + b.radius;
		if (distSquared < radSum * radSum) {
			return true;
		}
		return false;
	}
	
	public static boolean contactSpheres(SphereShape a, SphereShape b, Contact contactOut) {
		Vector3 aPos = a.body.motion.position;
		Vector3 bPos = b.body.motion.position;
		float distSquared = Vector3.distanceSquared(aPos, bPos);
		float radSum = a.radius + b.radius;
		if (distSquared < radSum * radSum) {
			// Stores the unit vector from b toward a in position; normal and type are left
			// unchanged.
			tempA.set(aPos).subtract(bPos);
			contactOut.position.set( tempA).normalize();
			contactOut.shapeA = a;
			contactOut.shapeB = b;
			return true;
		}
		return false;
	}
	
	/**
	 * Sweeps both spheres over dt using the relative displacement (va − vb)·dt and keeps the hit
	 * only if earlier than tHit[0], which is then updated. Example: A at origin, B at (5,0,0),
	 * radii 1, va (10,0,0), vb zero, dt 1: displacement 10, projection 5, closest approach 0, time
	 * |5 − 2| = 3, so tPass is 0.3.
	 */
	public static boolean sweepSpheres(SphereShape a, SphereShape b, Contact hitOut, float dt, float[] tHit) {
		RigidBody aBody = a.body.motion;
		RigidBody bBody = b.body.motion;
		
		Vector3 posA = aBody.position;
		Vector3 posB = bBody.position;
		float ra = a.radius;
		float rb = b.radius;
		float radiusSum = ra + rb;
		float radiusSumSq = radiusSum * radiusSum;
		float distance = Vector3.distance(posA, posB);
		float distanceMinusSum = distance - radiusSum;


		Vector3 velA = tempA.set(aBody.velocity).subtract(bBody.velocity).scale(dt);
		float velLengthSq = velA.lengthSquared();

		// check for an early out
		if (velLengthSq < distanceMinusSum * distanceMinusSum) {
			return false;
		}
		
		Vector3 dirAtoB = tempC.set(posB).subtract(posA);
		float vHalf = Vector3.dot(velA, dirAtoB);
		// A non-positive projection onto A→B means the spheres are not closing.
		if (vHalf <= 0.0f) {
			return false;
		}

		float invVelLength = 1.0f / MathUtils.sqrt(velLengthSq);
		vHalf *= invVelLength;

		// closest the particles will get is
		float dsq = dirAtoB.lengthSquared();
		// Squared distance of closest approach: the squared separation minus the squared
		// projection along the unit path.
		float radSumsq = dsq - vHalf * vHalf;
		if (radSumsq >= radiusSumSq) return false;

		float depthMinusCover = radiusSumSq - radSumsq;

		if (depthMinusCover < 0.0f) return false;

		float time = Math.abs(vHalf - MathUtils.sqrt(depthMinusCover));
		
		// Contact farther along than this step's displacement is left for a later step.
		if (velLengthSq < time * time) {
			return false;
		}
		
		float timePercent = time * invVelLength;
		float tPass = timePercent * dt;

		if (tPass >= tHit[0]) return false;

		tempB.set(aBody.velocity).scale( tPass);
		tempA.set( posA).add( tempB);

		tempB.set(bBody.velocity).scale( tPass);
		tempC.set( posB).add( tempB);

		hitOut.shapeA = a;
		hitOut.shapeB = b;
		// normal gets the midpoint of both centres at contact; position gets the unit direction
		// from that midpoint to A's centre.
		hitOut.normal.set(tempA).add(tempC).scale( 0.5f);
		hitOut.position.set( tempA).subtract( hitOut.normal).normalize();
		hitOut.type = 0;
		
		tHit[0] = tPass;

		return true;
	}
	
	/**
	 * @return false if ray does not hit sphere
	 */
	public static boolean raycastSphere(SphereShape a, Spring spring, Contact contactOut) {
		boolean hit = false;
		Vector3 pos = a.body.motion.position;
		tempA.set( pos).subtract(spring.startPoint);
		// Uses the discriminant R² − (|L|² − (L·d)²), which is the squared half-chord when d has
		// unit length; a sphere centre behind the start (L·d ≤ 0) returns false even if the start
		// is inside. Passing a null contactOut gives a plain yes/no test. Example: sphere at
		// (0,0,5), radius 1, start at origin, d = (0,0,1): projection 5, discriminant 1, hit at
		// (0,0,4).
		float adjustedRadiusSq = Vector3.dot(tempA, tempA);
		float r = a.radius * a.radius;

		float slopNormal = Vector3.dot(tempA, spring.endPoint);

		if (slopNormal > 0) {
			float t = r + slopNormal * slopNormal;
			float slopDepth = t - adjustedRadiusSq;
			if (slopDepth >= 0) {
				float slopRoot = MathUtils.sqrt(slopDepth);

				if (contactOut != null) {
					// The nearer intersection, at parameter projection minus half-chord, goes into
					// normal; position gets the unit vector from the sphere centre to it.
					contactOut.normal.set(spring.endPoint).scale(slopNormal - slopRoot).add(spring.startPoint);
					contactOut.position.set(contactOut.normal).subtract(pos).normalize();
				}

				hit = true;
			}
		}

		return hit;
	}

	public void setBody(PhysicsBody body) {
		this.body = body;
	}
	
	public void setGroup(int group) {
		this.group = group;
	}

}
