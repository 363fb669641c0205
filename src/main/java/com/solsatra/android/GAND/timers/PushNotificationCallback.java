/*
 * Receives each registered OnlineEvent from scheduleNotifications and hands it to
 * PushNotificationTimer.handleNotification to queue an end-of-event push; errors are ignored.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.online.RequestCallback;

final class PushNotificationCallback implements RequestCallback {

    @Override
    public void error(int p_error) {

    }

    @Override
    public void onSuccess(Object p_event) {
        PushNotificationTimer.handleNotification((OnlineEvent) p_event);

    }
}
