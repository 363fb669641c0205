/*
 * Starts the Kairos alert stream for connection and message alerts, with alerts going to
 * OnlineAlertHandler. scheduleNext calls stopKairos on the federation worker and queues a fresh
 * timer. When a timer fires, it acts only while a login is pending and only if it is the newest
 * instance. kairosRunning stops the stream from being started twice, and when conditions fail the
 * alert handler's error method is called.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.online2.OnlineAlertHandler;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

public class KairosAlertsTimer extends GameTimer {

    /**
     * Set once startKairosAlerts is called; GLLibRescueTimer clears it to force a restart.
     */
    public static boolean kairosRunning = false;

    /**
     * Assigned in the constructor, so it always names the most recently created timer.
     */
    private static KairosAlertsTimer instance = null;

    private KairosAlertsTimer(long p_waitTime) {
        super(0, (int) p_waitTime);
        instance = this;
    }

    public static GameTimer newTimer(long p_waitTime) {
        return new KairosAlertsTimer(p_waitTime);
    }

    public static void scheduleNext(long p_waitTime) {
        MiscUtils.logTagged("ONLINE-ALERTS", "Programming Kairos to execute again after result. Time until next: "
                + p_waitTime);

        {
            // 25 ms is added to the requested delay; e.g. scheduleNext(1) queues a timer firing
            // after 26 ms.
            long delayAddition = 25L;
            // The stop request is issued before the new timer is queued, so the next start begins
            // from a stopped stream.
            OnlineManager.federationWorker.stopKairos(null, NullCallback.getInstance());
            MiscUtils.getTaskQueue().addTask(newTimer(p_waitTime + delayAddition));
        }

    }

    public static void retain(KairosAlertsTimer p_task) {
    }

    @Override
    public void onTick() {
        retain(this);
    }

    @Override
    public void execute() {
        // With no login pending the timer ends without rescheduling anything.
        if (!OnlineManager.isLoginPending()) {
            return;
        }

        if (this != instance) {
            MiscUtils.logTagged("ONLINE-ALERTS",
                    "Could not exec GetKairosAlerts due to many instances (already one active instance running)");
            return;
        }

        MiscUtils.logTagged("ONLINE-RESCUE", "Kairos Timer execution!");
        OnlineAlertHandler alertHandler = OnlineAlertHandler.getInstance();

        // Alerts start only when online, outside gameplay and while prepared is false; the log
        // below reports prepared under a multi-device name.
        if (OnlineManager.isOnlineEnabled() == true && GameStateManager.getInstance().isInGame() == false
                && OnlineManager.prepared == false) {
            MiscUtils.logTagged("ONLINE-RESCUE", "Was Kairos running? " + kairosRunning);
            if (kairosRunning == false) {
                OnlineManager.federationWorker.startKairosAlerts(null,
                        "connection,message", alertHandler);
                kairosRunning = true;
            } else {
                MiscUtils.logTagged("ONLINE-ALERTS", "TimerGetKairosAlerts: Timer executed but kairos already running");
            }

        } else {
            MiscUtils
                    .logTagged("ONLINE-RESCUE", "Error :/ . OnlineManager.s_detectedMultiDevice = "
                            + OnlineManager.prepared);
            // Error code 0 goes to the same handler object that receives the alerts on success.
            alertHandler.error(0);
        }
    }
}
