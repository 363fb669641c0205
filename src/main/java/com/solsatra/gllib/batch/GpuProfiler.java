/*
 * Times two consecutive phases of frameCount frames each, driven by one onFrame call per frame: a
 * simple phase, drawn into a 1x1 viewport when simpleRun is set, then a normal phase. All state is
 * static, so there is one profiler per process. The phase flags are exposed through isNormalPhase
 * and isSimplePhase, and both read false once profiling stops.
 */
package com.solsatra.gllib.batch;

import android.opengl.GLES20;

import com.solsatra.gllib.GLLib;

public class GpuProfiler {

    static boolean normalRun = false;
    static boolean simpleRun = false;
    static boolean simpleActive = false;
    static boolean profiling = false;

    static int frameCount = 0;
    static int frameIndex = 0;
    static long normalTime = 0L;
    static long simpleTime = 0L;

    public static boolean isNormalPhase() {
        return profiling && normalRun;
    }

    public static boolean isSimplePhase() {
        return profiling && simpleActive;
    }

    public static void logResults() {
        GLLib.debugPrint("----------------------------------------------------------------------------------");
        GLLib.debugPrint("GPU Profiling results.");
        GLLib.debugPrint("Time taken in normal rendering mode: " + normalTime + "ms");
        GLLib.debugPrint("Time taken in simple rendering mode: " + simpleTime + "ms");
        GLLib.debugPrint("----------------------------------------------------------------------------------");
    }

    public static void onFrame() {
        if (profiling) {
            // With frameCount 60, frame 0 stores a start timestamp in simpleTime, frame 60 turns
            // it into elapsed milliseconds and starts the normal timer, and frame 120 logs both
            // and ends profiling.
            if (frameIndex == 0) {
                simpleTime = System.currentTimeMillis();

                if (simpleRun)
                    GLES20.glViewport(0, 0, 1, 1);
            }
            else if (frameIndex == frameCount) {
                simpleTime = System.currentTimeMillis() - simpleTime;
                normalTime = System.currentTimeMillis();

                // Restores the full viewport that frame 0 shrank to 1x1.
                if (simpleRun)
                    SpriteBatch.updateViewport();

                simpleActive = false;
                normalRun = false;
                simpleRun = false;
            }
            else if (frameIndex >= frameCount * 2) {
                normalTime = System.currentTimeMillis() - normalTime;
                logResults();
                profiling = false;
            }
            frameIndex++;
        }
    }
}
