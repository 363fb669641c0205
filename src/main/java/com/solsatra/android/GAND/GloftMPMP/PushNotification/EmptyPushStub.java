/*
 * Declares an empty public class with no members in this package.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

public class EmptyPushStub
{
}
