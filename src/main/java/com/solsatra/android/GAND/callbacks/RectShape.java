/*
 * Models a flat rectangle in the local x-z plane with four corners and a normal, all kept in world
 * space by refresh. The sweep tests in Collider read center as the face normal, corners for edge
 * sweeps and fullExtents for the local bounds test. refresh must run after the body moves and
 * after setBody, since it reads body.motion.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;

public class RectShape extends Collider {
	
	Vector2 fullExtents = new Vector2();
	Vector2 halfExtents = new Vector2();

	protected Vector3 axis = new Vector3(0.0f, 1.0f, 0.0f);
	protected Vector3 center = new Vector3();
	Vector3[] localCorners = new Vector3[4];
	Vector3[] corners = new Vector3[4];
	
	/**
	 * Constructor. Initializes the rectangle shape.
	 * @param halfExtent The length across in full, it'll be halved after input.
	 */
	public RectShape(Vector2 halfExtent) {
		halfExtents.set(halfExtent);
		// fullExtents holds half the given length. Example: input (4, 2) gives fullExtents (2, 1),
		// so corners lie at x = ±2 and z = ±1.
		fullExtents.set(halfExtent).divide(2.0f);

		localCorners[0] = new Vector3(-fullExtents.x,0.0f, -fullExtents.y);
		localCorners[1] = new Vector3(fullExtents.x,0.0f,-fullExtents.y);
		localCorners[2] = new Vector3(fullExtents.x, 0.0f, fullExtents.y);
		localCorners[3] = new Vector3( -fullExtents.x, 0.0f, fullExtents.y);
		
		for (int i = 0; i < 4; ++i) {
			corners[i] = new Vector3();
		}
	}
	
	@Override
	public void computeInertia(Matrix3 out, float mass) {
		float xSquared = halfExtents.x * halfExtents.x;
		float ySquared = halfExtents.y * halfExtents.y;
		
		out.setZero();
		// Thin-plate inertia in x-z with the second component as the z length. Example: mass 12
		// and lengths (2, 1) give diagonal 1, 5, 4.
		out.setAt(0, 0, mass * ySquared / 12.0f);
		out.setAt(1, 1, mass * (xSquared + ySquared) / 12.0f);
		out.setAt(2, 2, mass * xSquared / 12.0f);
	}
	
	public Vector2 extentsInto(Vector2 out) {
		out.set(fullExtents);
		return out;
	}
	
	/**
	 * If the body moves, call!
	 */
	@Override
	public void refresh() {
		Matrix3 transform = body.motion.transform;
		// Rotating the local y axis gives the world face normal stored in center; corners are
		// rotated and then offset by the body position.
		Matrix3.transform(transform, axis, center);
		
		Vector3 pos = body.motion.position;
		for (int i = 0; i < 4; i++) {
			Matrix3.transform(transform, localCorners[i], corners[i]);
			corners[i].add(pos);
		}
	}

	public Vector3 getCenter() { return center; }
}
