/*
 * Caches the latest battery broadcast in static fields, so any caller can read level and
 * temperature through static getters without holding the receiver; each broadcast overwrites all
 * three values.
 */
package com.solsatra.android.GAND.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryReceiver extends BroadcastReceiver {
    private static float batteryLevel;
    private static float temperature;
    private static float voltage;

    @Override
    public void onReceive(Context context, Intent intent) {
        int missing = -1;
        // level in percent, temperature in degrees (reported in tenths), voltage in volts (reported in millivolts)
        BatteryReceiver.batteryLevel = ((((float) intent.getIntExtra("level", missing))) / ((((float) intent.getIntExtra("scale", missing))))) * 100f;
        BatteryReceiver.temperature = intent.getIntExtra("temperature", missing) / 10f;
        BatteryReceiver.voltage = intent.getIntExtra("voltage", missing) / 1e3f;
    }

    public static float getBatteryLevel() {
        return BatteryReceiver.batteryLevel;
    }

    public static float getTemperature() {
        return BatteryReceiver.temperature;
    }
}
