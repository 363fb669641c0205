// Stand-in for Google Play services' version holder (outside code).
package com.google.android.gms.b;

public final class g {
    /** Version code of the services library, major * 1000000 + minor * 100000 + patch * 1000 + build. */
    public static final int bqY = 8487000;
}
