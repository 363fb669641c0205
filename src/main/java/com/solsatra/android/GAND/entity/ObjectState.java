package com.solsatra.android.GAND.entity;

import com.solsatra.android.GAND.math.Vector3;

/**
 * The vector is final: callers change its components but never replace it.
 */
public class ObjectState {
    public final Vector3 state = new Vector3();

    // Particles and emitters advance and report their end through these.
    public void update() {
    }

    public boolean isFinished() {
        return false;
    }
}
