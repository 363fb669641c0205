/*
 * Repeating timer that loads online events only when online is enabled and no game is being
 * played. Only the timer held in instance may run, and executing blocks a second load until
 * EventLoaderCallback reports back and queues the next timer. Otherwise it polls again after 20
 * seconds.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

public class EventLoaderTimer extends GameTimer {

    /**
     * Latest created-and-queued timer; older timers still in the queue compare unequal and do
     * nothing.
     */
    static EventLoaderTimer instance = null;
    static int failures = 0;
    static boolean executing = false;

    private EventLoaderTimer(long p_waitTime) {
        super(0, (int) p_waitTime);
    }

    public static EventLoaderTimer newTimer(long p_waitTime) {
        return new EventLoaderTimer(p_waitTime);
    }

    private static void runLoad() {
        if (OnlineManager.isOnlineEnabled() && GameStateManager.getInstance().isInGame() == false) {
            executing = true;

            OnlineManager.getInstance().loadEvents(new EventLoaderCallback(), true);

        } else {
            // 2 × 10000 = 20000 ms re-poll while offline or in game; failures is left unchanged.
            instance = newTimer(2L * 10000L);
            MiscUtils.getTaskQueue().scheduleTask(instance);
        }
    }

    public static void scheduleImmediate() {
        // A 1 ms timer replaces instance, so an earlier pending timer will skip when it fires.
        instance = newTimer(1L);
        MiscUtils.getTaskQueue().scheduleTask(instance);
    }

    public static void retain(EventLoaderTimer p_task) {
    }

    @Override
    public void onTick() {
        retain(this);
    }

    @Override
    public void execute() {
        if (this != instance || executing == true) {
            MiscUtils.logTagged("TIMER-LOAD-EVENTS", "Could not exec. In execution? " + executing);
            return;
        }

        runLoad();
    }
}
