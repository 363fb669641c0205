/*
 * Timer for storing the profile whose callback methods choose the next delay. After success the
 * delay is the full sync interval, after a negative error code it is 20 s, and after any other
 * error it is a backoff that grows by 20 s for each consecutive such error.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

public class ProfileStoreTimer extends GameTimer implements RequestCallback {

    /**
     * Consecutive non-negative error codes, capped at 10 and reset by success.
     */
    private static int failures = 0;

    private ProfileStoreTimer(long p_millisec) {
        super(0, (int) p_millisec);
    }

    public static GameTimer newTimer(long p_millisec) {
        return new ProfileStoreTimer(p_millisec);
    }

    private void scheduleRetry(long p_millisec) {

    }

    public static void retain(ProfileStoreTimer p_task) {
    }

    @Override
    public void onTick() {
        retain(this);
    }

    @Override
    public void execute() {

    }

    @Override
    public void onSuccess(Object arg0) {
        // Programamos nuevamente el proximo save.
        MiscUtils.logTagged("ONLINE-PROFILE", "Success storing profile");
        failures = 0;
        scheduleRetry(OnlineManager.fullSyncInterval);
    }

    @Override
    public void error(int arg0) {
        long twentySeconds = 20000L;

        MiscUtils.logTagged("ONLINE-PROFILE", "Error storing profile");
        // Negative codes retry after a flat 20 s and leave failures unchanged.
        if (arg0 < 0) {
            scheduleRetry(twentySeconds);

        } else {
            failures++;
            if (failures > 10) {
                failures = 10;
            }

            // E.g. the third such error in a row gives 3 × 20000 = 60000 ms; the cap limits the
            // delay to 200000 ms.
            scheduleRetry(failures * twentySeconds);
        }
    }

}
