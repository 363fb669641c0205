/*
 * Handles the result of the room-leave request sent when the TcpipManager loop ends: success
 * closes the federation session with a no-op callback, and errors are ignored.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.online.RequestCallback;

class ControllerCallback implements RequestCallback
{
    final TcpipManager owner;
    
    ControllerCallback(final TcpipManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void error(final int n) {
    }
    
    @Override
    public void onSuccess(final Object o) {
        OnlineManager.federationWorker.closeSession(null, NullCallback.getInstance());
    }
}
