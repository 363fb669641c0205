/*
 * Places a ball inside a disc given in screen coordinates and caps x at centerX, keeping it in the
 * left half; a point outside the disc is pulled onto the rim along the line from the center.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.tween.MiscUtils;

public class CircularPlacement
extends BallPlacement {
    public float centerX;
    public float centerY;
    public float radius;
    private Vector2 center;

    public CircularPlacement(float f, float f2, float f3) {
        this.center = new Vector2();
        this.centerX = f;
        this.centerY = f2;
        this.radius = f3;
    }

    @Override
    public void place(Ball ball, float f, float f2) {
        // Example: center (100, 100), radius 50 and point (200, 100) are 100 apart, so the point
        // moves to (150, 100), and the x cap then gives (100, 100).
        if (!MiscUtils.isWithinDistance(f, f2, this.centerX, this.centerY, this.radius)) {
            this.center.setXY(f - this.centerX, f2 - this.centerY);
            this.center.normalize().scale(this.radius);
            f = this.centerX + this.center.x;
            f2 = this.centerY + this.center.y;
        }
        if (f > this.centerX) {
            f = this.centerX;
        }
        if (!this.isOccupied(f, f2)) {
            ball.setPositionVector(BallRenderer.screenToPlane(f, f2));
        }
    }
}
