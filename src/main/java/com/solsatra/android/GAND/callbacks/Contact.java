package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.math.Vector3;

/**
 * Holds one contact's result vectors, shapes and type. copyFrom copies values into its own
 * vectors, while shapes are shared references.
 */
public class Contact {
	public Vector3 position;
	public Vector3 normal;
	
	public Collider shapeA;
	public Collider shapeB;
	
	public int type;
	
	public Contact() {
		position = new Vector3();
		normal = new Vector3();
	}
	
	public void copyFrom(Contact c) {
		position.set(c.position);
		normal.set(c.normal);
		
		shapeA = c.shapeA;
		shapeB = c.shapeB;
		
		type = c.type;
	}
}
