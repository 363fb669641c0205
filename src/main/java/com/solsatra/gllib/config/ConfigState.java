/*
 * Holds a lazily created shared instance with a loaded flag, a JSON config and a count; the loaded
 * flag is the only field readable here and stays false after construction.
 */
package com.solsatra.gllib.config;

import org.json.JSONObject;

public class ConfigState
{
    private static ConfigState instance = null;

    private boolean loaded;

    private JSONObject config;
    private int count;

    public ConfigState() {
        loaded = false;
        config = null;
        count = 0;
    }

    public static ConfigState getInstance() {
        if (instance == null) {
            instance = new ConfigState();
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
