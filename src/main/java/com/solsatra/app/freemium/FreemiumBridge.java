package com.solsatra.app.freemium;

import com.solsatra.android.GAND.GloftMPMP.IGPFreemiumActivity;

/**
 * Static bridge to IGPFreemiumActivity.
 */
public class FreemiumBridge {
    public static boolean isRunning() {
        return IGPFreemiumActivity.running;
    }

    /**
     * Both pending fields are set before applyPending runs, so it sees the pair together.
     */
    public static void setFreemium(int param1, boolean param2) {
        IGPFreemiumActivity.pendingMode = param1;
        IGPFreemiumActivity.pendingFlag = param2;
        IGPFreemiumActivity.applyPending();
    }
}
