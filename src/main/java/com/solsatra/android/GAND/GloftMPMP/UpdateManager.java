/*
 * Static helper for the auto-update flow. It keeps the update status and download link in the
 * AUTOUPDATE preference store, under keys that end with the MIDlet-Version attribute. It also
 * caches carrier and SIM details from TelephonyManager and maps locale codes into
 * SdkManager.locale. startDownload picks the download directory, deletes any earlier file with the
 * same name and starts an UpdateCheckTask at most once every 20 seconds. startTask starts a
 * UrlDownloadTask. All state lives in static fields and is shared with the threads these methods
 * start.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateManager {
    static int defaultStatus;
    static String lastLink;
    public static boolean ready;
    public static boolean blocked;
    /**
     * Time in milliseconds when the last UpdateCheckTask was started; the initial 0 lets the first
     * call through.
     */
    private static long lastRequestTime;
    static String networkOperator;
    static String networkOperatorName;
    static String simOperator;
    static String simOperatorName;
    static String networkCountry;
    static String simCountry;
    static boolean simRoaming;
    public static int launchCount;
    public static boolean checkedFlag;

    static {
        UpdateManager.defaultStatus = -6;
        UpdateManager.lastLink = "";
        UpdateManager.ready = false;
        UpdateManager.blocked = false;
        UpdateManager.lastRequestTime = 0L;
        UpdateManager.networkOperator = null;
        UpdateManager.networkOperatorName = null;
        UpdateManager.simOperator = null;
        UpdateManager.simOperatorName = null;
        UpdateManager.networkCountry = null;
        UpdateManager.simCountry = null;
        UpdateManager.checkedFlag = false;
    }

    /**
     * Reads the stream as UTF-8, line by line, into one string with the line breaks dropped, so
     * lines a and b become ab. A null stream gives an empty string. Read errors are rethrown
     * wrapped in IOException, and a non-null stream is always closed.
     */
    static String readStream(final InputStream inputStream) throws IOException {
        final StringBuilder sb = new StringBuilder();
        String s = "";
        if (inputStream != null) {
            try {
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String nextLine;
                while ((nextLine = bufferedReader.readLine()) != null) {
                    sb.append(nextLine);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException(ex);
            } finally {
                inputStream.close();
            }
            s = sb.toString();
        }
        return s;
    }

    public static boolean isReady() {
        return UpdateManager.ready;
    }

    public static String getDownloadLink() {
        // Each app version reads its own link, under PREFERENCE_DOWNLOAD_LINK with the
        // MIDlet-Version attribute appended directly, the same key setDownloadLink writes.
        return DeviceInfo.getStringPreference("PREFERENCE_DOWNLOAD_LINK" + javax.microedition.midlet.MIDlet.a(javax.microedition.midlet.MIDlet.gameActivity, "MIDlet-Version"), null, "AUTOUPDATE");
    }

    /**
     * Each of the six operator and country fields is fetched only while it is still null, so the
     * first values found are kept for the life of the process; roaming is re-read on every call.
     */
    public static void loadSimInfo() {
        final TelephonyManager telephonyManager = (TelephonyManager) DeviceInfo.getContext().getSystemService("phone");
        String s;
        // SIM state codes 1, 2 and 3 become the absent, PIN-required and PUK-required labels;
        // every other state, including a ready SIM, becomes SIM_ERROR_UNKNOWN.
        switch (telephonyManager.getSimState()) {
            case 1: {
                s = "SIM_ABSENT";
                break;
            }
            case 2: {
                s = "SIM_PIN_REQUIRED";
                break;
            }
            case 3: {
                s = "SIM_PUK_REQUIRED";
                break;
            }
            default: {
                s = "SIM_ERROR_UNKNOWN";
                break;
            }
        }
        final String networkOperator = UpdateManager.networkOperator;
        String networkOperator2;
        if (networkOperator == null) {
            networkOperator2 = telephonyManager.getNetworkOperator();
        } else {
            networkOperator2 = networkOperator;
        }
        UpdateManager.networkOperator = networkOperator2;
        // A blank operator value is replaced by the SIM-state label, so a device with no SIM and
        // no network stores SIM_ABSENT. That label is non-null, so it is kept on later calls.
        if (UpdateManager.networkOperator.trim().length() == 0) {
            UpdateManager.networkOperator = s;
        }
        final String networkOperatorName = UpdateManager.networkOperatorName;
        String networkOperatorName2;
        if (networkOperatorName == null) {
            networkOperatorName2 = telephonyManager.getNetworkOperatorName();
        } else {
            networkOperatorName2 = networkOperatorName;
        }
        UpdateManager.networkOperatorName = networkOperatorName2;
        if (UpdateManager.networkOperatorName.trim().length() == 0) {
            UpdateManager.networkOperatorName = s;
        }
        final String simOperator = UpdateManager.simOperator;
        String simOperator2;
        if (simOperator == null) {
            simOperator2 = telephonyManager.getSimOperator();
        } else {
            simOperator2 = simOperator;
        }
        UpdateManager.simOperator = simOperator2;
        if (UpdateManager.simOperator.trim().length() == 0) {
            UpdateManager.simOperator = s;
        }
        final String simOperatorName = UpdateManager.simOperatorName;
        String simOperatorName2;
        if (simOperatorName == null) {
            simOperatorName2 = telephonyManager.getSimOperatorName();
        } else {
            simOperatorName2 = simOperatorName;
        }
        UpdateManager.simOperatorName = simOperatorName2;
        if (UpdateManager.simOperatorName.trim().length() == 0) {
            UpdateManager.simOperatorName = s;
        }
        final String networkCountry = UpdateManager.networkCountry;
        String networkCountry2;
        if (networkCountry == null) {
            networkCountry2 = telephonyManager.getNetworkCountryIso();
        } else {
            networkCountry2 = networkCountry;
        }
        // The country codes get no SIM-state fallback and may stay empty.
        UpdateManager.networkCountry = networkCountry2;
        final String simCountry = UpdateManager.simCountry;
        String simCountry2;
        if (simCountry == null) {
            simCountry2 = telephonyManager.getSimCountryIso();
        } else {
            simCountry2 = simCountry;
        }
        UpdateManager.simCountry = simCountry2;
        UpdateManager.simRoaming = telephonyManager.isNetworkRoaming();
    }

    /**
     * Runs a UrlDownloadTask for the given link on a new thread; a blank link makes that task use
     * the stored link instead.
     */
    public static void startTask(final String s) {
        new Thread(new UrlDownloadTask(s)).start();
    }

    /**
     * Comparisons ignore case, so cn becomes ZH; any other code is stored exactly as given,
     * keeping its case.
     */
    public static void setLocale(final String s) {
        if (s.equalsIgnoreCase("CN")) {
            SdkManager.locale = "ZH";
        } else if (s.equalsIgnoreCase("ES_LATAM")) {
            SdkManager.locale = "EC";
        } else if (s.equalsIgnoreCase("ZT")) {
            SdkManager.locale = "TC";
        } else {
            SdkManager.locale = s;
        }
    }

    /**
     * A stored force-to-update value of 3 wins. Otherwise the stored update status for this
     * version is returned, with 0 passed as the default. The key spelling PREFERENCE_UPATE_STATUS_
     * must match the one setStatus uses.
     */
    public static int getStatus() {
        final String attribute = javax.microedition.midlet.MIDlet.a(javax.microedition.midlet.MIDlet.gameActivity, "MIDlet-Version");
        int intPreference;
        if (DeviceInfo.getIntPreference("PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE_" + attribute, 0, "AUTOUPDATE") == 3) {
            intPreference = 3;
        } else {
            intPreference = DeviceInfo.getIntPreference("PREFERENCE_UPATE_STATUS_" + attribute, 0, "AUTOUPDATE");
            final int intPreference2 = DeviceInfo.getIntPreference("PREFERENCE_KEY_GAME_LAUNCHES", 0, "AUTOUPDATE");
        }
        return intPreference;
    }

    public static void startDownload(final String s) {
        // Spaces are removed from MIDlet-Name, characters other than letters, digits, dot and
        // hyphen become underscores, and .apk is then replaced by .bin. For example, My Game!
        // becomes MyGame_.apk and then MyGame_.bin.
        final String app_name = javax.microedition.midlet.MIDlet.a(javax.microedition.midlet.MIDlet.gameActivity, "MIDlet-Name").replaceAll(" ", "");
        final String s2 = (app_name + ".apk").replaceAll("[^a-zA-Z0-9.-]", "_").replaceAll(".apk", ".bin");
        // Use the detected SD card root when there is one, otherwise a common default
        final File sdCard = StorageLocator.getStorageDirs().get("sdCard");
        if (sdCard != null) {
            DownloadConfig.downloadPath = sdCard.getPath();
        } else {
            DownloadConfig.downloadPath = "/storage/sdcard0";
        }
        // For example, an SD root of /mnt/sdcard with package p gives
        // /mnt/sdcard/Android/data/p/files/download/.
        DownloadConfig.downloadPath = DownloadConfig.downloadPath + "/Android/data/"
                + DeviceInfo.getActivity().getApplicationContext().getPackageName() + "/files/download/";
        // Above API 22 the path becomes the app's external files directory plus /download/;
        // joining with an empty string turns a null directory into the text null.
        if (Build.VERSION.SDK_INT > 22) {
            final String externalFilesDir = "" + DeviceInfo.getContext().getExternalFilesDir(null);
            DownloadConfig.downloadPath = externalFilesDir + "/download/";
        }
        // Remove a previously downloaded file of the same name
        File downloadedApk = new File(DownloadConfig.downloadPath + s2);
        if (downloadedApk.exists()) {
            downloadedApk.delete();
        }
        UpdateManager.launchCount = DeviceInfo.getIntPreference("PREFERENCE_KEY_GAME_LAUNCHES", 0, "AUTOUPDATE");
        // An UpdateCheckTask starts only if at least 20000 ms have passed since the last one
        // started; the file deletion above happens on every call.
        if (System.currentTimeMillis() - UpdateManager.lastRequestTime >= 20000L) {
            UpdateManager.lastRequestTime = System.currentTimeMillis();
            new Thread(new UpdateCheckTask(s)).start();
        }
    }

    /**
     * True for null, empty or whitespace-only text, and for the literal text null, such as a value
     * produced by concatenating a null.
     */
    static boolean isBlank(final String s) {
        return s == null || s.length() == 0 || s.equals("null") || s.trim().length() == 0;
    }

    public static void setDownloadLink(final String s) {
        DeviceInfo.setPreference("PREFERENCE_DOWNLOAD_LINK" + javax.microedition.midlet.MIDlet.a(javax.microedition.midlet.MIDlet.gameActivity, "MIDlet-Version"), s, "AUTOUPDATE");
    }

    static void reserved(final int n) {
    }

    /**
     * Writes the same version-suffixed key that getStatus reads but never the force-to-update key,
     * so a stored 3 there keeps taking precedence.
     */
    public static void setStatus(final int n) {
        DeviceInfo.setPreference("PREFERENCE_UPATE_STATUS_" + javax.microedition.midlet.MIDlet.a(javax.microedition.midlet.MIDlet.gameActivity, "MIDlet-Version"), n, "AUTOUPDATE");
    }
}
