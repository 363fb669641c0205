/*
 * Resets the online session: it asks the federation worker for a session reset with a
 * NullCallback, clears the Kairos running flag and the prepared flag, schedules a new Kairos
 * alerts timer 10000 ms later, then lets the base timer continue.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.timers.KairosAlertsTimer;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

final class OnlineResetTimer extends GameTimer
{
    OnlineResetTimer(int delayMs, int repeatDelayMs) 
    {
        super(delayMs, repeatDelayMs);
    }

    @Override
    public void execute() 
    {
        OnlineManager.federationWorker.requestSessionReset(null, NullCallback.getInstance());
        KairosAlertsTimer.kairosRunning = false;
        OnlineManager.prepared = false;
        
        MiscUtils.getTaskQueue().schedule(KairosAlertsTimer.newTimer(10000));
        
        super.execute();
    }
}
