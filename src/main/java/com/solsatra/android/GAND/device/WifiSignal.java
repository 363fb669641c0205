/*
 * Wraps the system WifiManager behind static readers that report signal strength either as a 0..99
 * level or as a raw RSSI, with negative codes for a missing manager, disabled wifi or a failed
 * read. The manager is fetched once, when create first builds the singleton; until then both
 * readers return -1.
 */
package com.solsatra.android.GAND.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.solsatra.gllib.GLLib;

public class WifiSignal {
    private static WifiSignal instance = null;
    private static WifiManager wifiManager = null;

    public WifiSignal() {
        super();
    }

    /**
     * Looks the service up through GLLib's application context; if the lookup throws, the manager
     * stays null and the readers keep returning -1.
     */
    public static void initWifiManager() {
        Context context = GLLib.context.getApplicationContext();
        try {
            WifiSignal.wifiManager = ((WifiManager)context.getSystemService("wifi"));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void create() {
        WifiSignal.ensureInstance();
    }

    /**
     * Synchronized so concurrent create calls build one instance and fetch the manager only once;
     * the instance itself just marks that this happened.
     */
    private static synchronized void ensureInstance() {
        if(WifiSignal.instance == null) {
            WifiSignal.instance = new WifiSignal();
            WifiSignal.initWifiManager();
        }
    }

    // Returns 0..99, or -1 without a manager, -2 with wifi off, -3 on error.
    public static int getSignalLevel() {
        int level = -1;
        if(WifiSignal.wifiManager != null) {
            if(WifiSignal.wifiManager.isWifiEnabled()) {
                try {
                    // calculateSignalLevel maps the RSSI onto 100 buckets, giving a level from 0
                    // to 99.
                    level = WifiManager.calculateSignalLevel(WifiSignal.wifiManager.getConnectionInfo().getRssi(), 100);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    level = -3;
                }
            }
            else {
                level = -2;
            }
        }

        return level;
    }

    /**
     * Returns the raw RSSI of the current connection, or the same -1, -2 and -3 codes as
     * getSignalLevel for no manager, wifi off or a failed read.
     */
    public static int getRssi() {
        int rssi;
        if(WifiSignal.wifiManager == null) {
            rssi = -1;
        }
        else if(!WifiSignal.wifiManager.isWifiEnabled()) {
            rssi = -2;
        }
        else {
            try {
                rssi = WifiSignal.wifiManager.getConnectionInfo().getRssi();
            }
            catch(Exception e) {
                e.printStackTrace();
                rssi = -3;
            }
        }

        return rssi;
    }

    /**
     * Matches the code both readers return before create has run.
     */
    public static int getNoSignalValue() {
        return -1;
    }
}
