/*
 * Tests integer points against one triangle. setTriangle works out two edge normals from vertex 3
 * and the doubled signed area, and contains uses them for its checks, so setTriangle must run
 * first.
 */
package com.solsatra.gllib.math;

public class TriangleTester {
   private int areaSign;
   private int originX;
   private int originY;
   private int normalAx;
   private int normalAy;
   private int normalBx;
   private int normalBy;
   private int minSign;
   private int maxSign;

   // The point is inside when all three edge weights lie between 0 and the doubled triangle area.
   public boolean contains(int x, int y) {
      boolean inside = false;
      int dx = x - this.originX;
      int dy = y - this.originY;
      int weightA = this.normalAx * dx + this.normalAy * dy;
      if (weightA >= this.minSign && weightA <= this.maxSign) {
         int weightB = dx * this.normalBx + dy * this.normalBy;
         if (weightB >= this.minSign && weightB <= this.maxSign) {
            int weightC = this.areaSign - weightA - weightB;
            if (weightC >= this.minSign && weightC <= this.maxSign) {
               inside = true;
            }
         }
      }

      return inside;
   }

   /**
    * For (0,0), (4,0), (0,4): normals are (-4,-4) and (4,0), with area 16. Point (1,1) gives
    * weights 8, 4 and 4, all within [0,16], so it is inside. A clockwise order makes the area
    * negative, which min and max handle.
    */
   public void setTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
      this.originX = x3;
      this.originY = y3;
      this.normalAx = y2 - y3;
      this.normalAy = x3 - x2;
      this.normalBx = y3 - y1;
      this.normalBy = x1 - x3;
      this.areaSign = this.normalAx * this.normalBy - this.normalAy * this.normalBx;
      this.minSign = Math.min(this.areaSign, 0);
      this.maxSign = Math.max(this.areaSign, 0);
   }
}
