/*
 * Four-float vector that Matrix4.transform reads and fills; starts at zero.
 */
package com.solsatra.gllib.math;

public class Vector4 {
   public float[] components = new float[4];
}
