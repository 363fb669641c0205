/*
 * Three-float vector; the empty constructor leaves every component at zero.
 */
package com.solsatra.gllib.math;

public class Vector3 {
   public float[] components = new float[3];

   public Vector3() {
   }

   public Vector3(float x, float y, float z) {
      this.components = new float[]{x, y, z};
   }
}
