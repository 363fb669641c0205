/*
 * Holds per-appId remote configuration parsed from bytes read from or written to the database, and
 * copies each config's string entries and boolean flags into their own maps for direct lookup.
 * ensureLoaded fills all three maps for an appId on first use, and getString, getBoolean and
 * getConfig read from them afterwards. storeConfig replaces the cached entries, hands the bsn
 * field to the config cache, and writes a copy serialized without that field back to the database.
 */
package com.google.android.gms.measurement.internal;

import android.support.v4.util.ArrayMap;
import com.google.android.gms.b.b.av;
import com.google.android.gms.c.ab;
import com.google.android.gms.c.ac;
import com.google.android.gms.c.ad;
import com.google.android.gms.c.au;
import java.io.IOException;
import java.util.Map;

public class RemoteConfigStore extends LifecycleComponent {
    /**
     * The three maps are keyed by appId and always filled together, so an appId present in configs
     * is present in the other two as well.
     */
    private final Map<String, Map<String, String>> stringConfigs = new ArrayMap<>();
    private final Map<String, Map<String, Boolean>> boolConfigs = new ArrayMap<>();
    private final Map<String, ac> configs = new ArrayMap<>();

    RemoteConfigStore(MeasurementServices service) {
        super(service);
    }

    private Map<String, String> extractStrings(ac config) {
        Map<String, String> map = new ArrayMap<>();
        // A null config or array gives an empty map, null entries are skipped, and a later entry
        // with the same key overwrites an earlier one.
        if (config != null && config.bsl != null) {
            ad[] entries = config.bsl;
            int count = entries.length;

            for (int index = 0; index < count; ++index) {
                ad entry = entries[index];
                if (entry != null) {
                    map.put(entry.key, entry.value);
                }
            }
        }

        return map;
    }

    private Map<String, Boolean> extractBooleans(ac config) {
        Map<String, Boolean> flags = new ArrayMap<>();
        if (config != null && config.bsm != null) {
            ab[] entries = config.bsm;
            int count = entries.length;

            for (int index = 0; index < count; ++index) {
                ab entry = entries[index];
                if (entry != null) {
                    flags.put(entry.name, entry.bsh);
                }
            }
        }

        return flags;
    }

    private void ensureLoaded(String appId) {
        this.assertInitialized();
        this.checkThread();
        av.gj(appId);
        // Uses containsKey rather than get, so an appId with no stored config is cached as null
        // and the database is not read again.
        if (!this.configs.containsKey(appId)) {
            byte[] config = this.getDatabase().readConfig(appId);
            if (config == null) {
                this.stringConfigs.put(appId, null);
                this.boolConfigs.put(appId, null);
                this.configs.put(appId, null);
            } else {
                // parseConfig returns null on a parse failure, and the extract helpers then give
                // empty maps while configs holds null.
                ac parsed = this.parseConfig(appId, config);
                this.stringConfigs.put(appId, this.extractStrings(parsed));
                this.boolConfigs.put(appId, this.extractBooleans(parsed));
                this.configs.put(appId, parsed);
            }
        }

    }

    private ac parseConfig(String appId, byte[] bytes) {
        ac config;
        // Null bytes yield an empty config, so only an IOException makes this method return null.
        if (bytes == null) {
            config = new ac();
        } else {
            au input = au.bh(bytes);
            config = new ac();

            try {
                config.i(input);
                this.getLogger().verbose().log("Parsed config. version, gmp_app_id", config.bsi, config.bsj);
            } catch (IOException e) {
                this.getLogger().warn().log("Unable to merge remote config", appId, e);
                // Null tells storeConfig to reject the bytes and makes ensureLoaded cache empty
                // maps.
                return null;
            }
        }

        return config;
    }

    @Override
    protected void onInitialize() {
    }

    String getString(String appId, String key) {
        this.checkThread();
        this.ensureLoaded(appId);
        Map<String, String> map = this.stringConfigs.get(appId);
        return map != null ? map.get(key) : null;
    }

    boolean getBoolean(String appId, String key) {
        this.checkThread();
        this.ensureLoaded(appId);
        Map<String, Boolean> map = this.boolConfigs.get(appId);
        Boolean flag;
        if (map != null) {
            flag = map.get(key);
            // A missing key and a missing map both read as false.
            if (flag == null) {
                return false;
            }
        } else {
            flag = false;
        }

        return flag;
    }

    protected boolean storeConfig(String appId, byte[] config) {
        this.assertInitialized();
        this.checkThread();
        av.gj(appId);
        ac parsed = this.parseConfig(appId, config);
        // On parse failure nothing is cached or written.
        if (parsed == null) {
            return false;
        } else {
            this.boolConfigs.put(appId, this.extractBooleans(parsed));
            this.configs.put(appId, parsed);
            this.stringConfigs.put(appId, this.extractStrings(parsed));
            this.getConfigCache().put(appId, parsed.bsn);
            try {
                // parsed is the same object stored in configs, so clearing bsn here also removes
                // it from what getConfig returns later.
                parsed.bsn = null;
                // The buffer is sized from parsed after bsn has been cleared.
                byte[] reduced = new byte[parsed.abP()];
                parsed.a(com.google.android.gms.c.av.bi(reduced));
                config = reduced;
            } catch (IOException e) {
                // config still holds the original bytes at this point, so those are written below.
                this.getLogger().warn().log("Unable to serialize reduced-size config.  Storing full config instead.", e);
            }

            this.getDatabase().writeConfig(appId, config);
            return true;
        }
    }

    protected ac getConfig(String appId) {
        this.assertInitialized();
        this.checkThread();
        av.gj(appId);
        this.ensureLoaded(appId);
        return this.configs.get(appId);
    }
}
