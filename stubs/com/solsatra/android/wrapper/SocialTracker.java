// Stand-in for the tracking service's social counter (outside code, not rebuilt): it receives the share events
// and sends nothing.
package com.solsatra.android.wrapper;

import android.util.Log;

public class SocialTracker {
    public static void trackShare(int type, int sdkVersion) {
        Log.d("SocialTracker", "share type " + type + " sdk " + sdkVersion);
    }
}
