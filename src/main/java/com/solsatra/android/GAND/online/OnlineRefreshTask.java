/*
 * Timer task that calls OnlineManager.loadIrisConfig each time it fires, then continues with
 * GameTimer's own execute handling.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.GameTimer;

final class OnlineRefreshTask extends GameTimer {

    OnlineRefreshTask(int delta, int interval) {
        super(delta, interval);
    }

    @Override
    public void execute() {
        OnlineManager.loadIrisConfig();
        super.execute();
    }
}
