/*
 * Watchdog that, while a login is pending, checks every 2 seconds whether the online library is
 * ready. If the library is not ready and OnlineManager is not prepared, it restarts
 * KairosAlertsTimer. Each constructor makes the new timer the instance, so only the most recent
 * one acts, and each retry retires the timer that queued it. The chain stops once no login is
 * pending.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.social.OnlineUtils;

public class GLLibRescueTimer extends GameTimer {

    /**
     * Variable privada, solamente sera usada internamente.
     */
    private static GLLibRescueTimer instance = null;

    /**
     * Constructor privado.
     * 
     * @param p_waitTime tiempo de espera.
     */
    private GLLibRescueTimer(long p_waitTime) {
        super(0, (int) p_waitTime);
        // Because the newest timer becomes instance, queuing a retry automatically retires this
        // one.
        instance = this;
    }

    /**
     * Obtiene una nueva instancia del timer.
     * 
     * @param p_waitTime tiempo de espera.
     * @return el nuevo timer.
     */
    public static GameTimer newTimer(long p_waitTime) {
        return new GLLibRescueTimer(p_waitTime);
    }

    private void scheduleRetry(long p_waitTime) {
        MiscUtils.getTaskQueue().addTask(newTimer(p_waitTime));
    }

    private boolean checkGLLibRunning() {
        // Primero chequeamos si GLLib esta corriendo o no.
        return OnlineUtils.isLibraryReady();
    }

    private void retryShort() {
        scheduleRetry(2000L);
    }

    /**
     * @param p_task parametro no usado.
     */
    public static void retain(GLLibRescueTimer p_task) {
    }

    @Override
    public void onTick() {
        retain(this);
    }

    private void error() {
        scheduleRetry(2000L);
    }

    @Override
    public void execute() {
        if (this != instance) {
            MiscUtils.logTagged("ONLINE-RESCUE", "Could not exec TimerRescueGLLib. It was not the chosen instance");
            return;
        }

        // Returning without a retry ends the chain; a new timer must be created to restart it.
        if (!OnlineManager.isLoginPending()) {
            return;
        }

        if (OnlineManager.isOnlineEnabled() == true && GameStateManager.getInstance().isInGame() == false) {
            // Clearing kairosRunning first lets KairosAlertsTimer start alerts again instead of
            // logging that they are already running.
            if (checkGLLibRunning() == false && OnlineManager.prepared == false) {
                KairosAlertsTimer.kairosRunning = false;
                MiscUtils.logTagged("ONLINE-RESCUE", "Kairos was not running! Programming it now!");
                KairosAlertsTimer.scheduleNext(1L);
            }
            // Polling continues even after Kairos is rescheduled, until the login is no longer
            // pending.
            retryShort();

        } else {
            // Offline or in game gets the same 2000 ms retry as the normal path, so checking
            // resumes when conditions change.
            error();
        }
    }
}
