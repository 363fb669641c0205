package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsOne
{
    /**
     * Field widths FLAG_ONE, FLAG_ONE, FLAG_FOUR, so SIZE = 2·FLAG_ONE + FLAG_FOUR.
     */
    public static final int offset1 = CloudSaveManager.FLAG_ONE + 0;
    public static final int offset2 = OffsetsOne.offset1 + CloudSaveManager.FLAG_ONE;
    public static final int SIZE = OffsetsOne.offset2 + CloudSaveManager.FLAG_FOUR;
}
