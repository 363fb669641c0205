/*
 * Timer task that, when executed, opens a two-button message box through LayerManager. The box
 * gets the stored request type, url, body and success and error listeners, and the created layer
 * is then handed to the optional callback.
 */
package com.solsatra.android.GAND.tween;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class DelayedRequest extends GameTimer {
    final int requestType;
    final SessionStep errorListener;
    final SessionStep successListener;
    final String url;
    final String body;
    final SessionStep callback;

    DelayedRequest(int timerType, int timeInMs, int requestType, String url, String body, SessionStep successListener, SessionStep errorListener, SessionStep callback) {
        super(timerType, timeInMs);
        this.requestType = requestType;
        this.url = url;
        this.body = body;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.callback = callback;
    }

    @Override
    public void execute() {
        GuiLayer newLayer = LayerManager.addMessageBoxTwoButtons(this.requestType, this.url, this.body, this.successListener, this.errorListener);
        // When callback is null, only the message box is shown.
        if ( this.callback != null ) {
            this.callback.execute(newLayer);
        }
        super.execute();
    }
}
