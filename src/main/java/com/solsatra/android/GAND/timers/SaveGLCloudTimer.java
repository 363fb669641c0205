/*
 * One-shot timer that backs up the game to the cloud under the name "Backup" when online and
 * outside gameplay. Otherwise it queues a new timer 10 s out and tries again. Completion is
 * reported to the shared CloudSaveCallback.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.upgrade.listener.CloudSaveCallback;

public class SaveGLCloudTimer extends GameTimer {

    /**
     * Initialised to this at construction and never reassigned, so the identity check in execute
     * always passes; unlike the other timers, several pending save timers can each run.
     */
    private SaveGLCloudTimer self = this;

    private SaveGLCloudTimer(long p_millisec) {
        super(0, (int) p_millisec);
    }

    public static GameTimer newTimer(long p_millisec) {
        return new SaveGLCloudTimer(p_millisec);
    }

    public static void retain(SaveGLCloudTimer p_task) {
    }

    @Override
    public void onTick() {
        retain(this);
    }

    @Override
    public void execute() {
        if (this != self) {
            MiscUtils.logTagged("TimerSaveGLCloud", "Not executing because not the main TimerSaveGLCloud");
            return;
        }

        // Returning here queues no retry, so this save is dropped.
        if (OnlineManager.enabled == false) {
            MiscUtils.logTagged("TimerSaveGLCloud", "This version is not ONLINE_ENABLED");
            return;
        }

        if (OnlineManager.isOnlineEnabled() == false || GameStateManager.getInstance().isInGame() == true) {
            MiscUtils.logTagged("COULD-SAVE", "Timer Save GLCloud can not exec now");
            // Retries after 10000 ms, as a brand-new timer.
            MiscUtils.getTaskQueue().addTask(newTimer(10000L));
            return;
        }

        MiscUtils.logTagged("COULD-SAVE", "Timer Save GLCloud executing now");
        CloudSaveManager.getInstance().saveToCloud("Backup", CloudSaveCallback.getInstance());
    }

}
