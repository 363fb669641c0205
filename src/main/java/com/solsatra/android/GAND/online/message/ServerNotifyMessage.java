/*
 * Carries no payload. On receipt it sends code 4 with a null argument to the game state manager,
 * and it requires a connection except while the current state is ConfirmState.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.GameStateManager;

public class ServerNotifyMessage extends NetMessage{

    public ServerNotifyMessage() {
        super(SERVER_NOTIFY);
    }

    public static NetMessage create() {
        return new ServerNotifyMessage();
    }

    public void process() {
        super.process();
        GameStateManager.getInstance().sendMessage(4, null);
    }

    @Override
    public boolean isOnlineRequired() {
        return !GameStateManager.getInstance().isSameState(ConfirmState.getInstance());
    }

}
