/*
 * Layout of six consecutive FLAG_FOUR-wide fields. The field at offsetN begins N times FLAG_FOUR
 * in, so offset5 is 5×FLAG_FOUR and SIZE is 6×FLAG_FOUR.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsFive
{
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsFive.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int offset3 = OffsetsFive.offset2 + CloudSaveManager.FLAG_FOUR;
    public static final int offset4 = OffsetsFive.offset3 + CloudSaveManager.FLAG_FOUR;
    public static final int offset5 = OffsetsFive.offset4 + CloudSaveManager.FLAG_FOUR;
    public static final int SIZE = OffsetsFive.offset5 + CloudSaveManager.FLAG_FOUR;
}
