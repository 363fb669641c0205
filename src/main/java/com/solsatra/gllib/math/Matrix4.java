/*
 * Provides 4×4 float matrices for rotations and products, applied to Vector4 row vectors:
 * transform multiplies a vector by the matrix. multiply and add return new matrices, while
 * transpose and setIdentity change this one.
 */
package com.solsatra.gllib.math;

public class Matrix4 {
   public float[][] values = new float[4][4];

   public Matrix4() {
   }

   /**
    * Stores the given array itself, so later changes on either side show in both; transpose swaps
    * in a new array, and that ends the sharing.
    */
   public Matrix4(float[][] values) {
      this.values = values;
   }

   /**
    * Angles are in radians, as Math.cos and Math.sin take them.
    */
   public static Matrix4 rotationX(float angle) {
      float[][] rows = new float[][]{{1.0F, 0.0F, 0.0F, 0.0F}, {0.0F, (float)Math.cos((double)angle), (float)Math.sin((double)angle), 0.0F}, {0.0F, (float)(-Math.sin((double)angle)), (float)Math.cos((double)angle), 0.0F}, {0.0F, 0.0F, 0.0F, 1.0F}};
      return new Matrix4(rows);
   }

   public static Matrix4 rotationY(float angle) {
      float[][] rows = new float[][]{{(float)Math.cos((double)angle), 0.0F, (float)(-Math.sin((double)angle)), 0.0F}, {0.0F, 1.0F, 0.0F, 0.0F}, {(float)Math.sin((double)angle), 0.0F, (float)Math.cos((double)angle), 0.0F}, {0.0F, 0.0F, 0.0F, 1.0F}};
      return new Matrix4(rows);
   }

   /**
    * Example at π/2: row 0 is (0, 1, 0, 0), so transform of (1, 0, 0, 1) gives (0, 1, 0, 1),
    * turning the x axis onto y.
    */
   public static Matrix4 rotationZ(float angle) {
      float[][] rows = new float[][]{{(float)Math.cos((double)angle), (float)Math.sin((double)angle), 0.0F, 0.0F}, {(float)(-Math.sin((double)angle)), (float)Math.cos((double)angle), 0.0F, 0.0F}, {0.0F, 0.0F, 1.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 1.0F}};
      return new Matrix4(rows);
   }

   // Sets the diagonal to 1; the other entries are left as they are.
   public void setIdentity() {
      for(int i = 0; i < this.values.length; ++i) {
         this.values[i][i] = 1.0F;
      }

   }

   public void transpose() {
      float[][] transposed = new float[4][4];

      for(int row = 0; row < 4; ++row) {
         for(int col = 0; col < 4; ++col) {
            transposed[col][row] = this.values[row][col];
         }
      }

      this.values = transposed;
   }

   // Multiplies the row vector source by this matrix and stores the result in target.
   public Vector4 transform(Vector4 source, Vector4 target) {
      // source and target must be different objects, because writing target[col] would change
      // source values that later columns still read.
      for(int col = 0; col < 4; ++col) {
         float sum = 0.0F;

         for(int row = 0; row < 4; ++row) {
            sum += source.components[row] * this.values[row][col];
         }

         target.components[col] = sum;
      }

      return target;
   }

   /**
    * Returns this × other; with row vectors, transforming by the product applies this first, then
    * other.
    */
   public Matrix4 multiply(Matrix4 other) {
      Matrix4 result = new Matrix4();

      for(int row = 0; row < 4; ++row) {
         for(int col = 0; col < 4; ++col) {
            float sum = 0.0F;

            for(int k = 0; k < 4; ++k) {
               sum += this.values[row][k] * other.values[k][col];
            }

            result.values[row][col] = sum;
         }
      }

      return result;
   }

   public Matrix4 add(Matrix4 other) {
      Matrix4 result = new Matrix4();

      for(int row = 0; row < 4; ++row) {
         for(int col = 0; col < 4; ++col) {
            result.values[row][col] = this.values[row][col] + other.values[row][col];
         }
      }

      return result;
   }
}
