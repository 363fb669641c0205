package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsThree
{
    /**
     * Three FLAG_FOUR fields, so SIZE = 3·FLAG_FOUR.
     */
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsThree.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int SIZE = OffsetsThree.offset2 + CloudSaveManager.FLAG_FOUR;

    // Named fields of a district record.
    public static final int STATUS = OffsetsThree.offset1;
}
