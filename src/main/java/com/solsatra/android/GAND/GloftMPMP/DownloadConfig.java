/*
 * Static, mutable download settings shared across the package; UpdateManager.startDownload
 * overwrites downloadPath before each download.
 */
package com.solsatra.android.GAND.GloftMPMP;

public class DownloadConfig {
    public static String downloadPath = "/Android/data/com.solsatra.android/files/download/";
    public static boolean downloadEnabled = false;
    public static boolean wifiOnly = false;
    public static boolean resumeEnabled = false;
    public static boolean verifyEnabled = false;
}
