/*
 * Logs config load errors and schedules another config load only for codes 500 to 599. For
 * example, 503 retries while 404 only logs.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online2.OnlineConfigHandler;
import com.solsatra.android.GAND.tween.MiscUtils;

final class IrisConfigErrorCallback extends OnlineConfigHandler {
    @Override
    public void error(int error) {
        MiscUtils.logTagged("ONLINE-CONFIG", "Error getting Iris config: " + error);
        if (error >= 500 && error < 600) {
            OnlineManager.scheduleConfigLoad();
        }
    }
}
