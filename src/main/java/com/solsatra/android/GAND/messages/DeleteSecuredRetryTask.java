/*
 * Timer task that retries deleting a message's secured copy; each run spends one of the message's
 * retries and does nothing more once they fall below zero.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.tween.GameTimer;

class DeleteSecuredRetryTask extends GameTimer
{
    final OnlineMessage message;

    DeleteSecuredRetryTask(OnlineMessage message, int delay, int timerTime)
    {
        super(delay, timerTime);
        this.message = message;
    }

    @Override
    public void execute()
    {
        message.retries--;
        // With retries starting at 4, the fourth task leaves 0 and still deletes, while the fifth
        // leaves -1 and stops.
        if (message.retries >=0)
        {
            message.deleteSecured();
            super.execute();
        }
    }
}
