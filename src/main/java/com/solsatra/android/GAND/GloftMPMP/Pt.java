/*
 * Lazily created singleton that holds a key-name byte array and a mutable key table. init runs
 * once per instance: it overwrites three table entries and starts a KeyInitTask thread that
 * receives this instance.
 */
package com.solsatra.android.GAND.GloftMPMP;

public class Pt
{
    private static Pt instance = null;
    private boolean initialized = false;
    byte[] keyTable = {
            82, 30, 86, 55, 83, 24, 79, 78, 45, 50, 52, 48, 56
    };
    private byte[] keyNameBytes = {
            114, 101, 115, 53, 49, 50, 51
    };
    int delayMs = 1000;
    public final int intentFlags;

    private Pt()
    {
        intentFlags = 0x10808000;
    }

    public static Pt getInstance()
    {
        if (instance == null)
            instance = new Pt();
        return instance;
    }

    public String getKeyName()
    {
        return new String(keyNameBytes);
    }

    public void init()
    {
        // The flag makes repeated calls do nothing, so only one KeyInitTask thread is started for
        // the singleton.
        if (initialized)
            return;
        initialized = true;
        // Entries 1, 3 and 5 are changed before the thread starts, so KeyInitTask sees the updated
        // table.
        keyTable[1] = (byte) 69;
        keyTable[3] = (byte) 73;
        keyTable[5] = (byte) 73;
        KeyInitTask kit = new KeyInitTask(this);
        Thread t = new Thread(kit);
        t.start();
    }
}
