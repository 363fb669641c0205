// Stand-in for the nano protobuf internal helpers (outside code).
package com.google.android.gms.c;
import java.util.Arrays;

public final class ax {
    public static final Object btU = new Object();

    public static boolean equals(Object[] a, Object[] b) {
        return Arrays.equals(empty(a), empty(b));
    }

    public static int hashCode(Object[] a) {
        return Arrays.hashCode(empty(a));
    }

    /** Null and an empty array are the same field. */
    private static Object[] empty(Object[] a) {
        return a == null ? new Object[0] : a;
    }
}
