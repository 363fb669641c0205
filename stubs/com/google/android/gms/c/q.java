// Stand-in for Google's process helper (outside code): the name of a process of this app.
package com.google.android.gms.c;
import android.app.ActivityManager;
import android.content.Context;

public final class q {
    public static String i(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
