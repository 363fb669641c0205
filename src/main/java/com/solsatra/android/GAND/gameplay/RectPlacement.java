/*
 * Places a ball at a screen point clamped into the rectangle minX..maxX by minY..maxY, and leaves
 * the ball unmoved if the clamped spot is occupied.
 */
package com.solsatra.android.GAND.gameplay;

public class RectPlacement
extends BallPlacement {
    public float maxX;
    public float maxY;
    public float minX;
    public float minY;

    public RectPlacement(float f, float f2, float f3, float f4) {
        this.minX = f;
        this.minY = f2;
        this.maxX = f3;
        this.maxY = f4;
    }

    @Override
    public void place(Ball ball, float f, float f2) {
        // Example: with an x range of 10..90, x = 5 becomes 10 and x = 120 becomes 90; y is
        // clamped the same way.
        float f3 = f;
        if (f < this.minX) {
            f3 = this.minX;
        }
        f = f3;
        if (f3 > this.maxX) {
            f = this.maxX;
        }
        f3 = f2;
        if (f2 < this.minY) {
            f3 = this.minY;
        }
        f2 = f3;
        if (f3 > this.maxY) {
            f2 = this.maxY;
        }
        if (!this.isOccupied(f, f2)) {
            ball.setPositionVector(BallRenderer.screenToPlane(f, f2));
        }
    }
}
