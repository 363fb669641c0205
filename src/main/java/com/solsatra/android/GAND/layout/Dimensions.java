/*
 * Holds the three extents of one unit, each read through DatabaseManager.getValue with the given
 * index, plus a repeat count. totalY and totalZ multiply the unit size by the count. selection is
 * a plain value that callers can change.
 */
package com.solsatra.android.GAND.layout;

import com.solsatra.android.GAND.online.DatabaseManager;

public class Dimensions {
    public int selection;
    public final int unitX;
    public final int unitY;
    public final int unitZ;
    public final int count;

    public Dimensions(int unitIdx, int count) {
        unitX = DatabaseManager.getValue(15, 1, unitIdx);
        unitY = DatabaseManager.getValue(15, 2, unitIdx);
        unitZ = DatabaseManager.getValue(15, 3, unitIdx);
        this.count = count;
    }

    /**
     * Reads the same Y value as the constructor without building an object and scales it. For
     * example, a unit Y of 8 with times 3 gives 24.
     */
    public static int unitYTimes(int unitIdx, int times)
    {
        return DatabaseManager.getValue(15, 2, unitIdx) * times;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public int totalZ() {
        return count * unitZ;
    }

    public int getSelection() {
        return selection;
    }

    public int totalY() {
        return count * unitY;
    }
}
