/*
 * Holds one toggle entry, made of an id, an enabled flag and a flags byte, and packs it into a
 * byte array of ToggleOffsets.SIZE. The id goes as an int at offset 0, then one byte each at
 * ToggleOffsets.ENABLED and ToggleOffsets.offset2. fromBytes reads the same layout, so the two
 * must stay in step.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.ToggleOffsets;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.gllib.GLLib;

public class SaveRecord {
    private int id;
    private boolean enabled;
    private byte flags;

    public SaveRecord(int n, boolean bl, byte by) {
        this.id = n;
        this.enabled = bl;
        this.flags = by;
    }

    public static SaveRecord fromBytes(byte[] arrby) {
        int n = GLLib.readIntAt(arrby, 0);
        // Any nonzero byte reads as enabled, while toBytes writes 1 or 0.
        byte by = GLLib.readByteAt(arrby, ToggleOffsets.ENABLED);
        byte by2 = GLLib.readByteAt(arrby, ToggleOffsets.offset2);
        return new SaveRecord(n, by != 0, by2);
    }

    public int getId() {
        return this.id;
    }

    public byte[] toBytes() {
        byte[] arrby = new byte[ToggleOffsets.SIZE];
        GLLib.writeIntAt(arrby, 0, this.id);
        GLLib.writeByteAt(arrby, ToggleOffsets.ENABLED, (byte)(this.enabled ? 1 : 0));
        GLLib.writeByteAt(arrby, ToggleOffsets.offset2, this.flags);
        return arrby;
    }

    /**
     * Scans getToolCount entries of shop category 3, each cast to StringIdSet, and returns the id
     * of the first set listing this record's id, or -1 if none does.
     */
    public int findSetId() {
        int n = ShopManager.getToolCount();
        int n2 = 0;
        while (n2 < n) {
            StringIdSet stringIdSet = (StringIdSet)ShopManager.getItemByCategory(3, n2);
            if (stringIdSet.containsId(this.id)) {
                return stringIdSet.getId();
            }
            ++n2;
        }
        return -1;
    }

    public String getString() {
        return Strings.getString(this.id, 4);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean bl) {
        this.enabled = bl;
    }
}
