/*
 * Layout of eighteen fields mixing FLAG_ONE, FLAG_TWO, FLAG_FOUR and FLAG_EIGHT widths. A field's
 * width is the amount added to reach the next offset, so the field at 0 is FLAG_ONE wide.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsTen
{
    public static final int offset1 = CloudSaveManager.FLAG_ONE + 0;
    public static final int offset2 = OffsetsTen.offset1 + CloudSaveManager.FLAG_TWO;
    /**
     * Worked value: offset3 = FLAG_ONE + FLAG_TWO + FLAG_ONE.
     */
    public static final int offset3 = OffsetsTen.offset2 + CloudSaveManager.FLAG_ONE;
    public static final int offset4 = OffsetsTen.offset3 + CloudSaveManager.FLAG_TWO;
    public static final int offset5 = OffsetsTen.offset4 + CloudSaveManager.FLAG_TWO;
    public static final int offset6 = OffsetsTen.offset5 + CloudSaveManager.FLAG_TWO;
    public static final int offset7 = OffsetsTen.offset6 + CloudSaveManager.FLAG_TWO;
    public static final int offset8 = OffsetsTen.offset7 + CloudSaveManager.FLAG_TWO;
    public static final int offset9 = OffsetsTen.offset8 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset10 = OffsetsTen.offset9 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset11 = OffsetsTen.offset10 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset12 = OffsetsTen.offset11 + CloudSaveManager.FLAG_ONE;
    public static final int offset13 = OffsetsTen.offset12 + CloudSaveManager.FLAG_TWO;
    public static final int offset14 = OffsetsTen.offset13 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset15 = OffsetsTen.offset14 + CloudSaveManager.FLAG_FOUR;
    public static final int offset16 = OffsetsTen.offset15 + CloudSaveManager.FLAG_ONE;
    public static final int offset17 = OffsetsTen.offset16 + CloudSaveManager.FLAG_ONE;
    /**
     * Adding every step gives SIZE = 5×FLAG_ONE + 7×FLAG_TWO + FLAG_FOUR + 5×FLAG_EIGHT. Inserting
     * or widening a field shifts every later offset.
     */
    public static final int SIZE = OffsetsTen.offset17 + CloudSaveManager.FLAG_EIGHT;
}
