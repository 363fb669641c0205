/*
 * Captures the time zone offset and a lowercase language-country tag once at initialization, then
 * serves them with the build's model and OS release; every getter calls checkInitialized first, so
 * initialization must run before any read.
 */
package com.google.android.gms.measurement.internal;

import android.os.Build;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Device model, OS version, time zone offset and locale.
 */
public class DeviceInfo extends LifecycleComponent {

    private long offsetMinutes;
    private String localeTag;

    DeviceInfo(MeasurementServices services) {
        super(services);
    }

    @Override
    protected void onInitialize() {
        Calendar now = Calendar.getInstance();
        // ZONE_OFFSET plus DST_OFFSET gives the current total offset: 3,600,000 + 3,600,000 ms
        // converts to 120 minutes.
        long offsetMillis = now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
        offsetMinutes = TimeUnit.MINUTES.convert(offsetMillis, TimeUnit.MILLISECONDS);
        Locale locale = Locale.getDefault();
        // A United States English locale yields "en-us"; a locale without a country yields "en-".
        localeTag = locale.getLanguage().toLowerCase(Locale.ENGLISH)
                + "-" + locale.getCountry().toLowerCase(Locale.ENGLISH);
    }

    public String getDeviceModel() {
        checkInitialized();
        return Build.MODEL;
    }

    public String getOsVersion() {
        checkInitialized();
        return Build.VERSION.RELEASE;
    }

    public long getTimeZoneOffsetMinutes() {
        checkInitialized();
        return offsetMinutes;
    }

    public String getLocaleTag() {
        checkInitialized();
        return localeTag;
    }
}
