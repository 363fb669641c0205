/*
 * Holds global, mutable tuning values for the physics code as public static fields, filled in by
 * the static initializer. Three getters choose between two sets of integer limits, depending on
 * whether the Arena reports that it is not ready. Any code may overwrite a field at runtime, and
 * every reader sees the change because the fields are static and shared.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.gameplay.Arena;

public class PhysicsTuning {
    public static float gravity;
    public static float restThreshold;
    public static float sleepThreshold;
    public static float maxSpeed;
    public static float zeroOffset;
    public static float friction;
    public static float drag;
    public static float bounce;
    public static float damping;
    public static float massScale;
    public static float radius;
    public static float strength;
    public static float halfFactor;
    public static float margin;
    public static float decay;
    public static float scaleT;
    public static float ratio;
    public static float margin2;
    public static float blend;
    public static float limit;
    public static float pullDistance;
    public static float pushDistance;
    public static int iterations;
    public static int smallLimit;
    public static int largeLimit;
    public static float smallScale;
    public static float lateral;
    public static int mediumLimit;
    public static int wideLimit;
    public static int smallBound;
    public static int midBound;
    public static int wideBound;
    public static float epsilon;
    public static int maxCount;
    private static int counter;

    /**
     * Arena.isNotReady() picks the bound set: 120 while not ready, otherwise 70.
     */
    public static int getTopLimit() {
        return Arena.isNotReady() ? PhysicsTuning.smallBound : PhysicsTuning.smallLimit;
    }

    /**
     * Gives midBound (200) while the arena is not ready and mediumLimit (120) otherwise, so the
     * middle limit drops once the arena is ready.
     */
    public static int getMidLimit() {
        return Arena.isNotReady() ? PhysicsTuning.midBound : PhysicsTuning.mediumLimit;
    }

    /**
     * Gives wideBound (220) while the arena is not ready and wideLimit (250) otherwise; unlike the
     * other two getters, this limit rises once the arena is ready.
     */
    public static int getBottomLimit() {
        return Arena.isNotReady() ? PhysicsTuning.wideBound : PhysicsTuning.wideLimit;
    }

    static {
        PhysicsTuning.gravity = -4.9f;
        PhysicsTuning.restThreshold = 0.005f;
        PhysicsTuning.sleepThreshold = 0.005f;
        PhysicsTuning.maxSpeed = 10.0f;
        PhysicsTuning.zeroOffset = 0.0f;
        PhysicsTuning.friction = 0.196f;
        PhysicsTuning.drag = 0.002f;
        PhysicsTuning.bounce = 0.3f;
        PhysicsTuning.damping = 0.992f;
        PhysicsTuning.massScale = 0.03105f;
        PhysicsTuning.radius = 0.22f;
        PhysicsTuning.strength = 0.9f;
        PhysicsTuning.halfFactor = 0.5f;
        PhysicsTuning.margin = 0.04f;
        PhysicsTuning.decay = 0.99f;
        PhysicsTuning.scaleT = 2.0f;
        PhysicsTuning.ratio = 0.94f;
        PhysicsTuning.margin2 = 0.04f;
        PhysicsTuning.blend = 0.8f;
        PhysicsTuning.limit = 50.0f;
        PhysicsTuning.pullDistance = 5.0f;
        PhysicsTuning.pushDistance = 2.0f;
        PhysicsTuning.iterations = 4;
        PhysicsTuning.smallLimit = 70;
        PhysicsTuning.largeLimit = 80;
        PhysicsTuning.smallScale = 0.9f;
        PhysicsTuning.lateral = 0.75f;
        PhysicsTuning.mediumLimit = 120;
        PhysicsTuning.wideLimit = 250;
        PhysicsTuning.smallBound = 120;
        PhysicsTuning.midBound = 200;
        PhysicsTuning.wideBound = 220;
        PhysicsTuning.epsilon = 0.01f;
        PhysicsTuning.maxCount = 10;
        PhysicsTuning.counter = 0;
    }
}
