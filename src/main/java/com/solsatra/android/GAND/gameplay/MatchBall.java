/*
 * Holds one ball's id, slot and the geometry of a move between two points. updateMotion is the
 * only method that changes the vectors: in one call it stores both endpoints and derives the
 * midpoint, a perpendicular direction and the distance.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.math.Vector3;

public class MatchBall extends Actor {

    private int mID;
    public float speed;
    public Vector3 startPos;
    public Vector3 endPos;
    public Vector3 deltaVec;
    private Vector3 tempVec;
    private int slot;
    public Vector3 positionVector;
    
    public MatchBall(int mID) {
        this.startPos = new Vector3();
        this.endPos = new Vector3();
        this.deltaVec = new Vector3();
        this.tempVec = new Vector3();
        this.positionVector = new Vector3();
        this.mID = mID;
    }
    
    public int getSlot() {
        return this.slot;
    }
    
    public int getID() {
        return this.mID;
    }
    
    public void setSlot(final int slot) {
        this.slot = slot;
    }
    
    public void updateMotion(final Vector3 start, final Vector3 end) {
        this.startPos.set(start);
        this.endPos.set(end);
        // Midpoint is (start - end) / 2 + end: start (4,0,0) and end (0,0,0) give (2,0,0).
        this.deltaVec.set(start).subtract(end).divide(2.0f).add(end);
        this.tempVec.set(start).subtract(end).normalize();
        Vector3.cross(this.tempVec, Vector3.NEG_UNIT_Z, this.positionVector);
        this.speed = Vector3.distance(this.startPos, this.endPos);
    }
}
