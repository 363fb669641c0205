/*
 * Mutable three-component float vector. Instance operations change the receiver and return it for
 * chaining. Static helpers either return a scalar or write their result into an output vector
 * supplied by the caller.
 */
package com.solsatra.android.GAND.math;

import java.io.Serializable;

public class Vector3 implements Serializable {

  /**
   * Only the references are final; x, y and z stay public and writable, as on any Vector3.
   */
  public static final Vector3 ZERO = new Vector3();
  public static final Vector3 ONE = new Vector3(1, 1, 1);
  public static final Vector3 UNIT_X = new Vector3(1, 0, 0);
  public static final Vector3 NEG_UNIT_X = new Vector3(-1, 0, 0);
  public static final Vector3 UNIT_Y = new Vector3(0, 1, 0);
  public static final Vector3 NEG_UNIT_Y = new Vector3(0, -1, 0);
  public static final Vector3 NEG_UNIT_Z = new Vector3(0, 0, -1);
  public static final Vector3 UNIT_Z = new Vector3(0, 0, 1);

  /**
   * Working storage that every slerp call overwrites.
   */
  static Vector3 scratchA = new Vector3();
  static Vector3 scratchB = new Vector3();
  static Vector3 scratchC = new Vector3();
  static Vector3 scratchD = new Vector3();

  public float x;
  public float y;
  public float z;

  public Vector3() {}

  public Vector3(float x, float y) {
    this.x = x;
    this.y = y;
    this.z = 0;
  }

  public Vector3(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Vector3(Vector3 toCopy) {
    set(toCopy);
  }

  public final Vector3 set(Vector3 from) {
    x = from.x;
    y = from.y;
    z = from.z;
    return this;
  }

  public final Vector3 set(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
    return this;
  }

  public final Vector3 setZero() {
    x = 0;
    y = 0;
    z = 0;
    return this;
  }

  public final Vector3 copy() {
    return new Vector3(this);
  }

  public final Vector3 add(Vector3 a) {
    x += a.x;
    y += a.y;
    z += a.z;
    return this;
  }
  
  public final Vector3 add(float x, float y, float z) {
	    this.x += x;
	    this.y += y;
	    this.z += z;
	    return this;
	  }
  
  /**
   * The Vector2 overloads change only x and y and leave z as it is.
   */
  public final Vector3 add(Vector2 a) {
	    x += a.x;
	    y += a.y;
	    return this;
	  }
  
  public final Vector3 subtract(Vector2 a) {
	    x -= a.x;
	    y -= a.y;
	    return this;
	  }

  public final Vector3 subtract(Vector3 a) {
    x -= a.x;
    y -= a.y;
    z -= a.z;
    return this;
  }
  
  public final Vector3 subtract(float x, float y, float z) {
	    this.x -= x;
	    this.y -= y;
	    this.z -= z;
	    return this;
	  }

  public final Vector3 scale(float scale) {
    x *= scale;
    y *= scale;
    z *= scale;
    return this;
  }
  
  /**
   * Multiplies by the reciprocal, so a scale of 0 gives infinite or NaN components under float
   * rules.
   */
  public final Vector3 divide(float scale) {
	    float d = 1 / scale;
	    x *= d;
	    y *= d;
	    z *= d;
	    return this;
	  }
  
  /**
   * Computes v - 2(v·n)n, which is a mirror image only when nr is unit length. For example,
   * (1,-1,0) with n=(0,1,0) gives a dot of -1 and pd of -2, so y becomes 1 and the result is
   * (1,1,0).
   */
  public final Vector3 reflect(Vector3 nr) {
	    float pd = 2 * dot(this, nr);
	    x -= pd * nr.x;
	    y -= pd * nr.y;
	    z -= pd * nr.z;
	    return this;
	  }
  
  public final float length() {
    return MathUtils.sqrt(x * x + y * y + z * z);
  }

  public final float lengthSquared() {
    return x * x + y * y + z * z;
  }
  
  public final boolean isZero() {
	    return (x == 0 && y == 0 && z == 0);
	  }

  /**
   * A zero-length vector is returned unchanged. For example, (3,0,4) has length 5 and becomes
   * (0.6,0,0.8).
   */
  public Vector3 normalize() {
    float len = length();
    if (len != 0) {
      float imul = 1.0F / len;
      x *= imul;
      y *= imul;
      z *= imul;
    }
    return this;
  }
  
  public final boolean isEqualTo(Vector3 other) {
	    return MathUtils.isEqual(other.x, this.x) && MathUtils.isEqual(other.y,this.y) && MathUtils.isEqual(other.z,this.z);
	  }
  
  @Override
  public final boolean equals(Object o) {
	    return (o instanceof Vector3) && isEqualTo((Vector3) o);
	  }

  /**
   * Writes a + (b - a)v into o. o may be b but must not be a, because a is read after o is
   * overwritten. For example, a=0, b=(10,0,0) and v=0.25 give (2.5,0,0).
   */
  public final static void lerp(Vector3 a, Vector3 b, float v, Vector3 o) {
    o.set(b);
    o.subtract(a);
    o.scale(v);
    o.add(a);
  }

  /**
   * All three components are computed into locals before o is written, so o may be a or b.
   */
  public final static void cross(Vector3 a, Vector3 b, Vector3 o) {
    float c1 = a.y * b.z - a.z * b.y;
    float c2 = a.z * b.x - a.x * b.z;
    float c3 = a.x * b.y - a.y * b.x;
    o.set(c1, c2, c3);
  }

  public final static float dot(Vector3 a, Vector3 b) {
    return a.x * b.x + a.y * b.y + a.z * b.z;
  }

  public final static float distance(Vector3 a, Vector3 b) {
    float dx = a.x - b.x;
    float dy = a.y - b.y;
    float dz = a.z - b.z;

    float d2 = dx * dx + dy * dy + dz * dz;
    return MathUtils.sqrt(d2);
  }
  
  public final static float distanceSquared(Vector3 a, Vector3 b) {
	    float dx = a.x - b.x;
	    float dy = a.y - b.y;
	    float dz = a.z - b.z;

	    return dx * dx + dy * dy + dz * dz;
	  }

  /**
   * If either input has zero length, the cosine becomes 0/0, which is NaN.
   */
  public final static float angleBetween(Vector3 a, Vector3 b) {
    float cosAngle = dot(a, b) / (a.length() * b.length());
    return MathUtils.acos(cosAngle);
  }

  /**
   * Skips the division by the lengths, so a and b must already be unit length.
   */
  public final static float unitAngleBetween(Vector3 a, Vector3 b) {
    return MathUtils.acos(dot(a, b));
  }

  // Rotates this vector about the axis "end" by the angle "slerp" (Rodrigues' rotation formula).
  public final Vector3 slerp(Vector3 end, float slerp) {
    // Sums v cosθ, (end × v) sinθ and end (end·v)(1 - cosθ). Every term reads this before set
    // overwrites it, and end should be unit length. For example, rotating (1,0,0) about (0,0,1) by
    // π/2 gives cos 0, sin 1, cross (0,1,0) and dot 0, so the result is (0,1,0).
    float scale0 = MathUtils.cos(slerp);
    scratchD.set(this);
    scratchA = scratchD.scale(scale0);

    cross(end, this, scratchB);
    scratchB.scale(MathUtils.sin(slerp));

    scratchC.set(end);
    float scale2 = (1 - scale0) * dot(end, this);
    scratchC.scale(scale2);
    float u = scratchA.x + scratchB.x + scratchC.x;
    float v = scratchA.y + scratchB.y + scratchC.y;
    float w = scratchA.z + scratchB.z + scratchC.z;
    set(u, v, w);
    return this;
  }

  @Override
  public final String toString() {
    return "[" + x + ", " + y + ", " + z + "]";
  }
}
