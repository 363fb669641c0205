/*
 * Repeating scheduler for local push notifications. Outside gameplay, runPushCheck clears all
 * local pushes, queues the player-missing reminders plus one end-of-event push per registered
 * event, and checks again in 30 minutes; during gameplay it only checks again in 30 s. Each new
 * timer becomes instance, and canExecute stays false while a timer is pending.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.social.OnlineUtils;

public class PushNotificationTimer extends GameTimer {

    /**
     * When false, scheduleLocal queues nothing, which ends the repeat cycle.
     */
    public static boolean enabled = false;

    private static boolean canExecute = true;

    private static PushNotificationTimer instance = null;

    public PushNotificationTimer(int p_time) {
        super(0, p_time);
        instance = this;
    }

    public static void runPushCheck() {
        // Returns only when a timer is pending and the feature is disabled at the same time. With
        // enabled true, a call while a timer is pending still runs and queues another timer, which
        // becomes instance, so the earlier timer skips.
        if (!canExecute && !enabled) {
            MiscUtils.logTagged("PushNotifications", "Could not execute PushNotification Timer");
            return;
        }

        MiscUtils.logTagged("PushNotifications", "Execution of the PushNotification Timer");

        if (GameStateManager.getInstance().isInGame()) {
            MiscUtils.logTagged("PushNotifications", "In Gameplay state");
            scheduleLocal(30000);

        } else {
            cancelNotifications();
            scheduleNotifications();

            MiscUtils.logTagged("PushNotifications", "Programmed all notifications");
            // 1800000 ms is 30 minutes, against 30000 ms during gameplay.
            scheduleLocal(1800000);
        }

    }

    public static void scheduleNotifications() {
        cancelNotifications();
        // These values equal 1, 7, 14 and 21 days when read as seconds, the unit that
        // handleNotification passes to pushEventEnd.
        OnlineManager.pushPlayerMissing(86400L);
        OnlineManager.pushPlayerMissing(604800L);
        OnlineManager.pushPlayerMissing(1209600L);
        OnlineManager.pushPlayerMissing(1814400L);
        OnlineEvent.forEachRegistered(new PushNotificationCallback());

    }

    public static void cancelNotifications() {
        OnlineUtils.resetLocalPush();
    }

    private static void scheduleLocal(int p_delayInMS) {
        if (enabled == false) {
            return;
        }

        // Marks a timer as pending; only execute sets it back to true.
        canExecute = false;
        MiscUtils.getTaskQueue().addTask(new PushNotificationTimer(p_delayInMS));
    }

    public static void handleNotification(OnlineEvent p_activeEvt) {
        long evtEndTime = p_activeEvt.getEndTime();

        long now = GLLib.getCurrentTimeMillis();
        // Events that have already ended get no push. E.g. an end 3600000 ms away gives 3600 s, so
        // the push is set for 3600 + 300 = 3900 s, five minutes after the end.
        long diff = evtEndTime - now;
        if (diff > 0) {
            long nSeconds = diff / 1000L;
            OnlineManager.pushEventEnd(p_activeEvt.getName(), nSeconds + 300L);
        }
    }

    @Override
    public void execute() {
        // Reset before the identity check, so even a superseded timer allows runPushCheck again.
        canExecute = true;
        if (this != instance) {
            MiscUtils.logTagged("ONLINE-RESCUE",
                    "Could not exec TimerLocalPushNotifications. It was not the chosen instance");
            return;
        }
        if (OnlineManager.enabled == false) {
            MiscUtils.logTagged("TimerLocalPush", "This version is not ONLINE_ENABLED");
            return;
        }

        runPushCheck();
    }

}
