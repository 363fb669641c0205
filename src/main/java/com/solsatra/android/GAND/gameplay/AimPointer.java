/*
 * Tracks an aiming pointer's angle and unit direction, and copies every change of the current
 * angle or position onto graph item 1 of layer 11 through LayerManager. rotateTo records a timed
 * turn through setTargetRotation, which stores the goal angle, the shortest signed difference and
 * a deadline. time stays -1 while nothing is pending, and resetPosition snaps the angle to the
 * goal. Direction is derived from the angle as (sin, cos), so angle 0 points along +y. getX, getY
 * and getSeconds read their values from the UnitStats owner, not from the pointer.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.entity.ObjectState;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;

public class AimPointer
extends ObjectState {
    /**
     * Normalized vector rebuilt by setDirectionFromAngle, rotateBy, resetPosition and
     * setDirection; setRotation and setBaseRotation leave it unchanged.
     */
    private Vector2 direction;
    private float targetRotation;
    private float deltaRotation;
    private float rotation;
    /**
     * Length of the pending turn in the clock units of GLLib.getCurrentTime; -1 means no turn is
     * pending.
     */
    private long time;
    private long timeStamp;
    private UnitStats owner;

    public AimPointer(UnitStats unitStats) {
        this.direction = new Vector2();
        this.time = -1;
        this.setRotation(1.5707964f);
        this.owner = unitStats;
    }

    public void resetPosition() {
        this.rotation = this.targetRotation;
        this.time = -1;
        this.setDirectionFromAngle(this.rotation);
        LayerManager.getLayer(11).getGraphItem(1).setRotation(this.rotation);
    }

    public float getTime() {
        return this.time;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public Vector2 getDirection() {
        return this.direction;
    }

    public int getX() {
        return this.owner.getDefense();
    }

    public int getY() {
        return this.owner.getHealth();
    }

    public float getSeconds() {
        // Owner speed divided by 1000, e.g. 2500 gives 2.5.
        return this.owner.getSpeed() / 1000.0f;
    }

    public float getTargetRotation() {
        return this.targetRotation;
    }

    public float getDeltaRotation() {
        return this.deltaRotation;
    }

    public void setDirectionFromAngle(float f) {
        this.setDirection((float)StrictMath.sin(f), (float)StrictMath.cos(f));
    }

    public void setTargetRotation(float f, long l) {
        // wrap the rotation difference into [-PI, PI]
        float f2 = f - this.rotation;
        // Example: rotation 0 and f = 5 give a raw difference of 5, which is above PI, so 2*PI is
        // subtracted to reach about -1.28 instead of a turn of 5.
        float f3 = f2;
        if (f2 > 6.283185307179586) {
            f3 = (float)((double)f2 - 6.283185307179586);
        } else if (f2 < - 6.283185307179586) {
            f3 = (float)((double)f2 + 6.283185307179586);
        }
        f2 = f3;
        if (f3 > Math.PI) {
            f2 = (float)((double)f3 + -6.283185307179586);
        }
        f3 = f2;
        if (f2 < - Math.PI) {
            f3 = (float)((double)f2 + 6.283185307179586);
        }
        this.deltaRotation = f3;
        this.targetRotation = f;
        long l2 = GLLib.getCurrentTime();
        // If an earlier turn has not reached its deadline, its remaining time is added: timeStamp
        // 1200, now 1000 and l = 300 give l = 500 and a deadline of about 1500.
        if (this.timeStamp > l2) {
            l += this.timeStamp - l2;
        }
        this.timeStamp = GLLib.getCurrentTime() + l;
        this.time = l;
    }

    // The current rotation becomes the target, so no timed rotation is left pending.
    public void setBaseRotation(float f) {
        this.targetRotation = f;
        this.time = -1;
    }

    /**
     * Changes only the current angle; targetRotation is kept, so a later resetPosition jumps back
     * to the target.
     */
    public void rotateBy(float f) {
        this.rotation += f;
        this.setDirectionFromAngle(this.rotation);
        LayerManager.getLayer(11).getGraphItem(1).setRotation(this.rotation);
    }

    public void rotateTo(float f, long l) {
        this.setTargetRotation(f, l);
    }

    public void setPosition(Vector2 vector2) {
        this.setPositionXY(vector2.x, vector2.y);
    }

    public float getRotation() {
        return this.rotation;
    }

    public void setPositionXY(float f, float f2) {
        this.state.x = f;
        this.state.y = f2;
        LayerManager.getLayer(11).getGraphItem(1).position = this.state;
    }

    /**
     * Sets the current and target angle together and cancels any pending turn, but does not
     * recompute direction.
     */
    public void setRotation(float f) {
        this.time = -1;
        this.targetRotation = f;
        this.rotation = f;
        LayerManager.getLayer(11).getGraphItem(1).setRotation(this.rotation);
    }

    public void setVisible(boolean bl) {
        LayerManager.getLayer(11).getGraphItem(1).setVisible(bl);
    }

    public void setDirection(float f, float f2) {
        this.direction.x = f;
        this.direction.y = f2;
        this.direction.normalize();
    }
}
