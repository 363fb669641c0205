package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.ToggleOffsets;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps a list of {@link SaveRecord}s with an enabled flag each and packs them into bytes.
 */
public class BallRegistry {

    // Singleton state
    private static synchronized void ensureInstance() {
        if (sInstance == null) {
            sInstance = new BallRegistry();
        }
    }

    private static BallRegistry sInstance;

    /**
     * @return the single shared registry instance
     */
    public static BallRegistry getInstance() {
        if (sInstance == null)
            ensureInstance();
        return sInstance;
    }

    // Storage
    private ArrayList<SaveRecord> balls = null;

    private BallRegistry() {
        this.balls = new ArrayList<>();
    }

    /** @return total number of records tracked */
    public static int getCount() {
        return BallRegistry.getInstance().balls.size();
    }

    /** @return number of records currently marked enabled */
    public static int getEnabledCount() {
        int enabledCount = 0;

        for (int i = 0; i < getCount(); i++) {
            SaveRecord current = BallRegistry.get(i);

            if (current.isEnabled())
                enabledCount++;
        }

        return enabledCount;
    }

    /**
     * Materializes all currently enabled records.
     *
     * @return list of enabled records
     */
    public static ArrayList<SaveRecord> getEnabledBalls() {
        ArrayList<SaveRecord> enabledBalls = new ArrayList<>();

        for (int i = 0; i < getEnabledCount(); i++) {
            enabledBalls.add(getEnabled(i));
        }

        return enabledBalls;
    }

    // Serialization
    /**
     * Packs all records into a single byte array for storage.
     *
     * @return serialized bytes (count prefix + records)
     */
    public static byte[] toBytes() {
        byte[] data = new byte[ToggleOffsets.SIZE * BallRegistry.getCount() + CloudSaveManager.FLAG_FOUR];
        byte[] recordBytes = new byte[ToggleOffsets.SIZE];
        GLLib.writeIntAt(data, 0, BallRegistry.getCount());

        int offset = 0 + CloudSaveManager.FLAG_FOUR;
        for (int i = 0; i < BallRegistry.getCount(); i++) {
            SaveRecord current = BallRegistry.get(i);

            recordBytes = current.toBytes();
            GLLib.copyByteArray(recordBytes, 0, data, offset, ToggleOffsets.SIZE);

            offset += ToggleOffsets.SIZE;
        }

        return data;
    }

    /** Registers or replaces a record by id. */
    public static void add(SaveRecord s) {
        BallRegistry.getInstance().remove(s);
        BallRegistry.getInstance().balls.add(s);
    }

    /**
     * Restores records from a byte array previously produced by {@link #toBytes()}.
     *
     * @param data serialized registry blob
     */
    public static void fromBytes(byte[] data) {
        final int count = GLLib.readIntAt(data, 0);
        byte[] recordBytes = new byte[ToggleOffsets.SIZE];

        int offset = 0 + CloudSaveManager.FLAG_FOUR;
        for (int i = 0; i < count; i++) {
            GLLib.copyByteArray(data, offset, recordBytes, 0, ToggleOffsets.SIZE);
            SaveRecord record = SaveRecord.fromBytes(recordBytes);

            BallRegistry.add(record);
            offset += ToggleOffsets.SIZE;
        }
    }

    private void remove(SaveRecord record) {
        Iterator<SaveRecord> it = this.balls.iterator();

        while (it.hasNext()) {
            SaveRecord it_record = it.next();
            if (it_record.getId() == record.getId())
                it.remove();
        }
    }

    /**
     * Adds an enabled record for each id in the given set.
     *
     * @param list id set
     */
    public static void loadFromList(StringIdSet list) {
        for (int i = 0; i < list.countValid(); i++) {
            BallRegistry.add(new SaveRecord(list.getIdAt(i), true, (byte) 0));
        }
    }

    /**
     * Returns the record at the given index (all records, including disabled).
     */
    public static SaveRecord get(int index) {
        return BallRegistry.getInstance().balls.get(index);
    }

    /**
     * Enabled-only index: walks the internal list and skips non-enabled entries until the
     * {@code index}-th enabled record is found.
     */
    public static SaveRecord getEnabled(int index) {
        SaveRecord r = null;
        for (int i = 0 ; i < getCount(); i++) {
            if (BallRegistry.get(i).isEnabled()) {
                index--;
            }

            if (index < 0) {
                r = BallRegistry.get(i);
                break;
            }
        }

        return r;
    }

    /** Enables or disables the record at {@code index}. */
    public static void setEnabled2(int index, boolean value) {
        BallRegistry.get(index).setEnabled(value);
    }
}
