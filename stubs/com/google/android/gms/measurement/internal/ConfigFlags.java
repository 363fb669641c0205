// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
// The hosts point at this machine: no run calls an outside address.
package com.google.android.gms.measurement.internal;

final class ConfigFlags {
    static final Flag<Integer> MAX_PAGE_COUNT = new Flag<>("measurement.max_page_count", 1);
    static final Flag<String> SERVICE_HOST = new Flag<>("measurement.service_host", "localhost");
    static final Flag<Long> SESSION_TIMEOUT = new Flag<>("measurement.session_timeout", 1800000L);
    static final Flag<Long> MIN_UPLOAD_INTERVAL = new Flag<>("measurement.min_upload_interval", 3600000L);
    static final Flag<Long> UPLOAD_BACKOFF = new Flag<>("measurement.upload_backoff", 1800000L);
    static final Flag<Long> SESSION_IDLE_TIME = new Flag<>("measurement.session_idle_time", 10000L);
    static final Flag<Long> MAX_DATABASE_SIZE = new Flag<>("measurement.max_database_size", 1048576L);
    static final Flag<Long> MAX_QUEUE_AGE = new Flag<>("measurement.max_queue_age", 2419200000L);
    static final Flag<Integer> MAX_USER_PROPERTIES = new Flag<>("measurement.max_user_properties", 20);
    static final Flag<String> PRIMARY_URL = new Flag<>("measurement.primary_url", "http://localhost/upload");
    static final Flag<Integer> MAX_BATCH_SIZE = new Flag<>("measurement.max_batch_size", 1000);
    static final Flag<Integer> MAX_BATCH_COUNT = new Flag<>("measurement.max_batch_count", 1000);
    static final Flag<Integer> MAX_BATCH_BYTES = new Flag<>("measurement.max_batch_bytes", 65536);
    static final Flag<Long> RETRY_DELAY = new Flag<>("measurement.retry_delay", 21600000L);
    static final Flag<Long> SESSION_START_DELAY = new Flag<>("measurement.session_start_delay", 15000L);
    static final Flag<Long> UPLOAD_RETRY_LIMIT = new Flag<>("measurement.upload_retry_limit", 6L);
    static final Flag<Long> UPLOAD_TIMEOUT = new Flag<>("measurement.upload_timeout", 60000L);
    static final Flag<Integer> MAX_REQUEST_COUNT = new Flag<>("measurement.max_request_count", 100);
    static final Flag<String> CONFIG_URL_SCHEME = new Flag<>("measurement.config_url_scheme", "http");
    static final Flag<String> CONFIG_URL_AUTHORITY = new Flag<>("measurement.config_url_authority", "localhost");
    static final Flag<Long> LONG_CONFIG_VALUE = new Flag<>("measurement.long_config_value", 0L);
    static final Flag<Integer> INT_CONFIG_VALUE = new Flag<>("measurement.int_config_value", 0);
    static final Flag<Integer> APP_INT_CONFIG_VALUE = new Flag<>("measurement.app_int_config_value", 0);
    static final Flag<Integer> NON_NEGATIVE_INT_VALUE = new Flag<>("measurement.non_negative_int_value", 0);
    static final Flag<Integer> BOUNDED_INT_VALUE = new Flag<>("measurement.bounded_int_value", 0);
}
