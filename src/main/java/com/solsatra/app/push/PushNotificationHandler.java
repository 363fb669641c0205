package com.solsatra.app.push;

import com.solsatra.android.GAND.GloftMPMP.PushNotification.PushHelper;

/**
 * Adds no members; all behaviour is inherited from PushHelper unchanged.
 */
public class PushNotificationHandler extends PushHelper {
}
