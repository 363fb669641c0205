package com.solsatra.app.base;

import com.solsatra.android.GAND.GloftMPMP.DownloadConfig;
import com.solsatra.android.GAND.GloftMPMP.UpdateManager;

/**
 * UpdateManager's members, and these under the names the update screen calls.
 */
public class GameServiceBase extends UpdateManager {

    /** A download runs (SdkManager sets resumeEnabled from its start to its end). */
    public static boolean isDownloading() {
        return DownloadConfig.resumeEnabled;
    }

    public static void setLanguage(String language) {
        setLocale(language);
    }

    public static void startUpdate(String link) {
        startTask(link);
    }
}
