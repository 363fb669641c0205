/*
 * Supplies measurement settings: fixed size limits and names, flag values clamped to safe ranges,
 * per-app overrides read through getAppConfig, a cached main-process check and the config request
 * URL. getLongValue and getIntValue share one pattern: a null app ID or an empty override uses the
 * flag default, while a parseable override string is handed to the flag. The getters keep no state
 * except isMainAppProcess, which computes its answer once and caches it in a field.
 */
package com.google.android.gms.measurement.internal;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.google.android.gms.b.b.e;
import com.google.android.gms.b.g;
import com.google.android.gms.c.q;

/**
 * MeasurementConfig contains the runtime constants and configurations for measurement.
 */
public class MeasurementConfig extends MeasurementComponent {

    /** The gmpVersion as a dotted string, for example: "9.0.01" for gmpVersion 9001. */
    static final String gmpVersionName;

    static {
        // The quotient's digits split into all but the last three, then one, then two, so 12345
        // becomes "12.3.45"; a quotient under four digits does not match and stays plain digits.
        gmpVersionName = String.valueOf(g.bqY / 1000).replaceAll("(\\d+)(\\d)(\\d\\d)", "$1.$2.$3");
    }

    /**
     * Null until isMainAppProcess first runs; afterwards holds the cached answer for this
     * instance.
     */
    private Boolean isMainProcess;

    MeasurementConfig(MeasurementServices services) {
        super(services);
    }

    public boolean isMeasurementEnabled() {
        return e.boF;
    }

    /**
     * Fetches the long value for the given flag, allowing app level overrides.
     */
    public long getLongValue(String appId, Flag<Long> flag) {
        long value;
        // A null app ID skips the per-app lookup entirely.
        if (appId == null) {
            value = flag.get().longValue();
        } else {
            String overrideStr = getAppConfig().getString(appId, flag.getKey());
            if (TextUtils.isEmpty(overrideStr)) {
                value = flag.get().longValue();
            } else {
                // An override such as "abc", or one beyond the long range, throws
                // NumberFormatException and falls back to the default instead of failing the call.
                try {
                    Long overrideInt = Long.valueOf(overrideStr);
                    value = flag.get(overrideInt).longValue();
                } catch (NumberFormatException e) {
                    value = flag.get().longValue();
                }
            }
        }
        return value;
    }

    // Constants

    /**
     * The GMP version, as sent with config requests.
     */
    public long getGmpVersion() {
        return g.bqY / 1000;
    }

    public int getMaxPageCount() {
        // Clamped so a flag value of zero or below still yields 1 page.
        return Math.max(1, ConfigFlags.MAX_PAGE_COUNT.get().intValue());
    }

    public String getServiceHost() {
        return ConfigFlags.SERVICE_HOST.get();
    }

    public long getSessionTimeout() {
        return ConfigFlags.SESSION_TIMEOUT.get().longValue();
    }

    public long getMinUploadInterval() {
        // Negative flag values are raised to 0, as in the backoff, database, queue and timeout
        // getters.
        return Math.max(0L, ConfigFlags.MIN_UPLOAD_INTERVAL.get().longValue());
    }

    public long getUploadBackoff() {
        return Math.max(0L, ConfigFlags.UPLOAD_BACKOFF.get().longValue());
    }

    public long getSessionIdleTime() {
        return ConfigFlags.SESSION_IDLE_TIME.get().longValue();
    }

    public long getMaxDatabaseSize() {
        return Math.max(0L, ConfigFlags.MAX_DATABASE_SIZE.get().longValue());
    }

    public long getMaxQueueAge() {
        return Math.max(0L, ConfigFlags.MAX_QUEUE_AGE.get().longValue());
    }

    public int getMaxUserProperties() {
        // Kept within 0 to 20: a flag of 25 gives 20, and -3 gives 0.
        return Math.min(20, Math.max(0, ConfigFlags.MAX_USER_PROPERTIES.get().intValue()));
    }

    String getPrimaryUrl() {
        return ConfigFlags.PRIMARY_URL.get();
    }

    // Size limits

    public int getMaxNameLength() {
        return 25;
    }

    int getMaxConfigKeyLength() {
        return 32;
    }

    public int getMaxEventNameLength() {
        return 24;
    }

    int getMaxIdLength() {
        return 36;
    }

    int getMaxStringLength() {
        return 256;
    }

    public int getMaxIdentifierLength() {
        return 36;
    }

    public int getMaxPayloadSize() {
        return 2048;
    }

    int getMaxEventCount() {
        return 500;
    }

    public long getMaxBatchSize() {
        // The flag's int is widened to long with no clamping.
        return ConfigFlags.MAX_BATCH_SIZE.get().intValue();
    }

    public long getMaxBatchCount() {
        return ConfigFlags.MAX_BATCH_COUNT.get().intValue();
    }

    public long getMaxBatchBytes() {
        return ConfigFlags.MAX_BATCH_BYTES.get().intValue();
    }

    int getMaxUserPropertyNameLength() {
        return 25;
    }

    int getMaxAppPropertyLength() {
        return 50;
    }

    long getMaxSessionGapMillis() {
        // One hour: 60 × 60 × 1000 = 3,600,000 ms.
        return 60L * 60L * 1000L;
    }

    long getOneMinuteMillis() {
        return 60L * 1000L;
    }

    long getOneMinuteWithGraceMillis() {
        // One minute plus one second: 60,000 + 1,000 ms.
        return 61000L;
    }

    long getRetryDelay() {
        return ConfigFlags.RETRY_DELAY.get().longValue();
    }

    public String getDatabaseName() {
        return "google_app_measurement.db";
    }

    public String getSecondaryDatabaseName() {
        return "google_app_measurement2.db";
    }

    public boolean isMainAppProcess() {
        // Double-checked under this object's lock so concurrent first calls compute the answer
        // once.
        if (this.isMainProcess == null) {
            synchronized (this) {
                if (this.isMainProcess == null) {
                    ApplicationInfo applicationInfo = getContext().getApplicationInfo();
                    String processName = q.i(getContext(), Process.myPid());
                    if (applicationInfo != null) {
                        String packageName = applicationInfo.processName;
                        //noinspection SimplifiableIfStatement
                        if (packageName == null || !packageName.equals(processName)) {
                            this.isMainProcess = Boolean.valueOf(false);
                        } else {
                            this.isMainProcess = Boolean.valueOf(true);
                        }
                    }
                    // The field is still null here only when getApplicationInfo returned null; the
                    // code then assumes the main process and logs a warning.
                    if (this.isMainProcess == null) {
                        //noinspection UnnecessaryBoxing
                        this.isMainProcess = Boolean.valueOf(true);
                        getLogger().warn().log("My process not in the list of running processes");
                    }
                }
            }
        }
        // Unboxes the cached Boolean, which every path above has set.
        return isMainProcess;
    }

    public long getSessionStartDelay() {
        return ConfigFlags.SESSION_START_DELAY.get().longValue();
    }

    public long getUploadRetryLimit() {
        return ConfigFlags.UPLOAD_RETRY_LIMIT.get().longValue();
    }

    public long getMinDelayMillis() {
        return 1000L;
    }

    public long getUploadTimeout() {
        return Math.max(0L, ConfigFlags.UPLOAD_TIMEOUT.get().longValue());
    }

    public int getMaxRequestCount() {
        return Math.max(0, ConfigFlags.MAX_REQUEST_COUNT.get().intValue());
    }

    public String buildConfigUrl(String appId, String appInstanceId) {
        Uri.Builder builder = new Uri.Builder();
        builder
                .scheme(ConfigFlags.CONFIG_URL_SCHEME.get())
                .authority(ConfigFlags.CONFIG_URL_AUTHORITY.get())
                .path("config/app/" + appId)
                .appendQueryParameter("app_instance_id", appInstanceId)
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("gmp_version", String.valueOf(getGmpVersion()));
        return builder.build().toString();
    }

    /**
     * Fetches the int value for the given flag, allowing app level overrides.
     */
    public int getIntValue(String appId, Flag<Integer> flag) {
        int value;
        // Same fallback rules as getLongValue but parsed as Integer, so an override like
        // "3000000000" overflows int, throws, and uses the default.
        if (appId == null) {
            value = flag.get().intValue();
        } else {
            String overrideStr = getAppConfig().getString(appId, flag.getKey());
            if (TextUtils.isEmpty(overrideStr)) {
                value = flag.get().intValue();
            } else {
                try {
                    Integer overrideInt = Integer.valueOf(overrideStr);
                    value = flag.get(overrideInt).intValue();
                } catch (NumberFormatException e) {
                    value = flag.get().intValue();
                }
            }
        }
        return value;
    }

    //
    // Flag convenience methods
    //

    long getLongConfigValue(String appId) {
        return getLongValue(appId, ConfigFlags.LONG_CONFIG_VALUE);
    }

    int getIntConfigValue(String appId) {
        return getIntValue(appId, ConfigFlags.INT_CONFIG_VALUE);
    }

    public int getIntConfigValueFor(String appId) {
        return getIntValue(appId, ConfigFlags.APP_INT_CONFIG_VALUE);
    }

    public int getNonNegativeIntValue(String appId) {
        // Negative results, whether default or override, become 0.
        return Math.max(0, getIntValue(appId, ConfigFlags.NON_NEGATIVE_INT_VALUE));
    }

    public int getBoundedIntValue(String appId) {
        // Kept within 0 to 1,000,000: 2,500,000 gives 1,000,000, and -5 gives 0.
        return Math.max(0, Math.min(1000000, getIntValue(appId, ConfigFlags.BOUNDED_INT_VALUE)));
    }
}
