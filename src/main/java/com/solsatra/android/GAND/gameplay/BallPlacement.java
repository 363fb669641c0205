/*
 * Base for rules that move a ball to a requested screen point. CircularPlacement and RectPlacement
 * first constrain the point and leave the ball in place if isOccupied finds any active ball other
 * than the target piece within 2 * massScale of its plane projection.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.math.Vector3;

import java.io.Serializable;

public abstract class BallPlacement
implements Serializable {
    public abstract void place(Ball ball, float x, float y);

    protected boolean isOccupied(float f, float f2) {
        Vector3 vector3 = BallRenderer.screenToPlane(f, f2);
        int i = 0;
        while (i < BallRenderer.getAllBalls().size()) {
            Ball ball = BallRenderer.findBallByColor(i);
            if (!ball.equals(Arena.getInstance().getTargetPiece()) && ball.isActive() && Vector3.distance(vector3, ball.velocity) < PhysicsTuning.massScale * 2.0f) {
                return true;
            }
            ++i;
        }
        return false;
    }
}
