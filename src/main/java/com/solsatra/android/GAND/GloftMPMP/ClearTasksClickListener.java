/*
 * Handles a dialog button by shutting the game down and then launching ActivityClearAllTasks. It
 * tells the game activity to destroy the game and starts the clearing activity with a true boolean
 * extra named from the message's key bytes. It then waits half a second and closes the game
 * activity. Exceptions from the first two stages are swallowed, so closeActivity is still reached.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.solsatra.android.wrapper.DeviceInfo;

class ClearTasksClickListener implements DialogInterface.OnClickListener
{
    final ActivityMessage message;

    ClearTasksClickListener(ActivityMessage activityMessage)
    {
        this.message = activityMessage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            javax.microedition.midlet.MIDlet.gameActivity.destroyGame();
            // On API levels below 15 the destroy call runs a second time after a 500 ms pause; on
            // newer levels it runs once.
            if (Build.VERSION.SDK_INT < 15)
            {
                try
                {
                    Thread.sleep(500);
                    javax.microedition.midlet.MIDlet.gameActivity.destroyGame();
                } catch (Exception e)
                {
                }
            }

            Intent intent = new Intent(DeviceInfo.getActivity(), ActivityClearAllTasks.class);
            intent.addFlags(276856832);
            // The extra's name is built from the raw bytes held by the ActivityMessage, using the
            // platform default charset.
            intent.putExtra(new String(message.keyBytes), true);
            DeviceInfo.getActivity().startActivity(intent);
        } catch (Exception e)
        {
        }

        // This pause and the closeActivity call run whether or not the launch above threw.
        try
        {
            Thread.sleep(500);
        } catch (Exception e)
        {
        }
        javax.microedition.midlet.MIDlet.gameActivity.closeActivity();
    }
}
