/*
 * Shop item carrying six string ids read through DatabaseManager.getValue(13, column, row) from
 * columns 13 to 18 of the given row, with -1 marking an empty slot. Slot ids resolve to text
 * through Strings group 4. The set's own value and text come from column 12 or column 10,
 * depending on GameLifecycle.isInitialized, and resolve through group 7.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.tween.MiscUtils;

public class StringIdSet
extends ShopItem {
    private final int size;
    private int[] ids;

    public StringIdSet(int n) {
        this.size = 6;
        this.ids = new int[6];
        int i = 0;
        int n2 = 13;
        // Slot i reads column 13 + i, e.g. slot 5 reads column 18.
        while (i < 6) {
            this.ids[i] = DatabaseManager.getValue(13, n2, n);
            ++i;
            ++n2;
        }
    }

    /**
     * Counts the slots that are not -1.
     */
    public int countValid() {
        int n = 0;
        int n2 = 0;
        while (n2 < this.ids.length) {
            int n3 = n;
            if (this.ids[n2] != -1) {
                n3 = n + 1;
            }
            ++n2;
            n = n3;
        }
        return n;
    }

    public int getValue() {
        // Returns 0 when the looked-up reference is 1, which is logged as INVALID together with
        // the id and itemId.
        int n = 0;
        // Column 12 is read once GameLifecycle reports initialized, column 10 before that.
        if (GameLifecycle.isInitialized()) {
            int n2 = DatabaseManager.getValue(13, 12, this.getId());
            if (n2 != 1) {
                n = Strings.getInt(n2, 7);
            } else {
                MiscUtils.logEvent(false, new StringBuilder().append("INVALID ").append(this.getId()).append(" ").append(this.itemId).toString());
            }
        } else {
            int n3 = DatabaseManager.getValue(13, 10, this.getId());
            if (n3 != 1) {
                n = Strings.getInt(n3, 7);
            } else {
                MiscUtils.logEvent(false, new StringBuilder().append("INVALID ").append(this.getId()).append(" ").append(this.itemId).toString());
            }
        }
        return n;
    }

    /**
     * Same lookup as getValue, but an invalid entry yields the text "INVALID <id> <title>"
     * instead.
     */
    public String getText() {
        String string2;
        if (GameLifecycle.isInitialized()) {
            int n = DatabaseManager.getValue(13, 12, this.getId());
            if (n != 1) {
                string2 = Strings.getString(n, 7);
            } else {
                string2 = new StringBuilder().append("INVALID ").append(this.getId()).append(" ").append(this.itemId).toString();
            }
        } else {
            int n = DatabaseManager.getValue(13, 10, this.getId());
            if (n != 1) {
                string2 = Strings.getString(n, 7);
            } else {
                string2 = new StringBuilder().append("INVALID ").append(this.getId()).append(" ").append(this.itemId).toString();
            }
        }
        return string2;
    }

    /**
     * Returns null for a slot holding -1 or for an index past the end.
     */
    public String getStringAt(int n) {
        String string2;
        int n2 = this.getIdAt(n);
        if (n2 != -1) {
            string2 = Strings.getString(n2, 4);
        } else {
            string2 = null;
        }
        return string2;
    }

    public int getIdAt(int n) {
        // Indices at or past six give -1, like an empty slot; a negative index is not checked and
        // makes the array access throw.
        if (n < this.ids.length) {
            return this.ids[n];
        }
        return -1;
    }

    /**
     * Linear search; asking for -1 matches any empty slot.
     */
    public boolean containsId(int n) {
        int n2 = 0;
        boolean bl = false;
        while (n2 < this.ids.length) {
            if (this.ids[n2] == n) {
                return true;
            }
            ++n2;
        }
        return bl;
    }
}
