/*
 * Base for mission steps: check returns 0 when done, 1 to continue and 2 on failure. MissionScript
 * calls reset when a sequenced step's turn comes, and treats a sequenceId of -1 as unsequenced.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;

public abstract class Step {

    public int sequenceId;

    public boolean autoPass = false;

    public int opcode;

    public boolean active = false;

    public boolean done = false;

    private int failReason = -1;


    public abstract int check(Actor actor, Actor actor2);

    public abstract void reset();

    public int getFailReason() {
        return failReason;
    }

    /**
     * Keeps the first reason and ignores later calls.
     */
    protected void setFailReason(int reason) {
        if (failReason == -1) {
            failReason = reason;
        }
    }
}
