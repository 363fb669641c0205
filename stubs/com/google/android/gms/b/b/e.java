// Stand-in for Google Play services' measurement switch (outside code).
package com.google.android.gms.b.b;

public final class e {
    public static boolean boF = true;
}
