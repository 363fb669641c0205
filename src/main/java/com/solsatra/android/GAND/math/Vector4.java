/*
 * Small four-component float vector with mutating, chaining setters. Several of its helpers handle
 * only x, y and z.
 */
package com.solsatra.android.GAND.math;

public class Vector4 {

  public static final Vector4 UNIT_X = new Vector4(1, 0, 0);
  public static final Vector4 NEG_UNIT_X = new Vector4(-1, 0, 0);
  public static final Vector4 UNIT_Y = new Vector4(0, 1, 0);
  public static final Vector4 NEG_UNIT_Y = new Vector4(0, -1, 0);
  
  static Vector4 scratch = new Vector4();

  public float     x;
  public float     y;
  public float     z;
  public float     w;

  public Vector4() {}

  public Vector4(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = 0;
  }
  
  /**
   * Compares only x, y and z, so vectors that differ only in w count as equal; toString also
   * leaves w out.
   */
  public boolean isEqualTo(Vector4 other) {
	    return MathUtils.isEqual(other.x, this.x) && MathUtils.isEqual(other.y,this.y) && MathUtils.isEqual(other.z,this.z);
	  }
  
  public Vector4 add(float x, float y, float z, float w) {
	    this.x += x;
	    this.y += y;
	    this.z += z;
	    this.w += w;
	    return this;
	  }
  
  public Vector4 set(float x, float y, float z, float w) {
	    this.x = x;
	    this.y = y;
	    this.z = z;
	    this.w = w;
	    return this;
	  }
  
  @Override
  public boolean equals(Object o) {
	    return (o instanceof Vector4) && isEqualTo((Vector4) o);
	  }

  @Override
  public String toString() {
    return "[" + x + ", " + y + ", " + z + "]";
  }
  
  /**
   * Scales x, y and z by the reciprocal of scale and leaves w unchanged. A scale of 0 gives
   * infinite or NaN parts.
   */
  public Vector4 divide(float scale) {
	    float d = 1 / scale;
	    x *= d;
	    y *= d;
	    z *= d;
	    return this;
	  }
}
