/*
 * Rescue timer whose request-callback methods always queue a replacement timer 60 s later, whether
 * the result was a success or an error. Each replacement becomes instance through the constructor.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

public class PushRescueTimer extends GameTimer implements RequestCallback {

    /**
     * Variable privada.
     */
    private static PushRescueTimer instance = null;

    /**
     * @param p_waitTime tiempo de espera.
     */
    private PushRescueTimer(long p_waitTime) {
        super(0, (int) p_waitTime);
        // instance always points at the most recently constructed timer.
        instance = this;
    }

    /**
     * Generador del nuevo timer.
     * 
     * @param p_waitTime tiempo de espera.
     * @return el new timer.
     */
    public static GameTimer newTimer(long p_waitTime) {
        return new PushRescueTimer(p_waitTime);
    }

    private void scheduleRetry(long p_waitTime) {
        MiscUtils.getTaskQueue().addTask(newTimer(p_waitTime));
    }

    /**
     * Uses the same 60000 ms as error(), so success and failure are retried the same way.
     */
    private void retryLong() {
        scheduleRetry(60000L);
    }

    /**
     * @param p_task parametro default.
     */
    public static void retain(PushRescueTimer p_task) {
    }

    @Override
    public void error(int arg0) {
        MiscUtils.logTagged("PUSHNOTIFS-RESCUE", "Error in my invocation: " + arg0);
        // Overload resolution picks the private no-argument error(), not error(int), so this is
        // not a recursive call.
        error();

    }

    @Override
    public void onSuccess(Object arg0) {
        MiscUtils.logTagged("PUSHNOTIFS-RESCUE", "Result of my invocation: " + arg0);
        retryLong();

    }

    @Override
    public void onTick() {
        retain(this);
    }

    private void error() {
        scheduleRetry(60000L);
    }

    @Override
    public void execute() {
    }
}
