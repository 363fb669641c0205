/*
 * Layout of four FLAG_FOUR-wide fields at 0, offset1, offset2 and offset3, so offset3 is
 * 3×FLAG_FOUR and SIZE is 4×FLAG_FOUR.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsSeven
{
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsSeven.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int offset3 = OffsetsSeven.offset2 + CloudSaveManager.FLAG_FOUR;
    public static final int SIZE = OffsetsSeven.offset3 + CloudSaveManager.FLAG_FOUR;
}
