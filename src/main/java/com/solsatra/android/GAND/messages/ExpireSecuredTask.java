/*
 * Timer task that removes a message's secure id from the OnlineManager pending list when it runs.
 * OnlineMessage.onSuccess schedules it one minute after a successful request, so the id that
 * consumeSecured marked pending stays there for that long.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.GameTimer;

class ExpireSecuredTask extends GameTimer
{
    final OnlineMessage message;

    ExpireSecuredTask(OnlineMessage message, int delay, int timerTime)
    {
        super(delay, timerTime);
        this.message = message;
    }

    @Override
    public void execute()
    {
        //ahora esta de mas el pending.
        OnlineManager.getInstance().removePendingId(message.getSecureId());
        // The base timer step runs only after the id has been removed.
        super.execute();
    }
}
