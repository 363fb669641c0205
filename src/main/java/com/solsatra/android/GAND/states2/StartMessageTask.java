/*
 * Timer task that sends the queued start message once the TCP manager exists and is started.
 * Otherwise it asks the owner to queue a new task with elapse 500. Each run finishes with the base
 * execute.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.message.NetMessage;
import com.solsatra.android.GAND.online.message.TcpipManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

class StartMessageTask extends GameTimer
{

    final OnlineConnectState owner;
    final NetMessage startMessage;

    StartMessageTask(OnlineConnectState owner, int start, int elapse, NetMessage startMessage) {
        super(start, elapse);
        this.owner = owner;
        this.startMessage = startMessage;
    }

    @Override
    public void execute() {
        TcpipManager tcpMgr = OnlineManager.getInstance().getTcpManager();
        // A retry goes back through sendStartMessage, so each attempt is its own task and the same
        // message object is reused.
        if (tcpMgr == null || !tcpMgr.isStarted()) {
            // connection not ready yet, retry later
            owner.sendStartMessage(startMessage, 500);
        } else {
            MiscUtils.logTagged("ONLINE-CONN", "Sending start message");
            OnlineManager.getInstance().sendMessage(startMessage);
        }
        super.execute();
    }
}
