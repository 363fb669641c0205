// Stand-in for Google Play services' preconditions (outside code).
package com.google.android.gms.b.b;

import android.text.TextUtils;

public final class av {
    public static <T> T z(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static String gj(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    public static void cq(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
