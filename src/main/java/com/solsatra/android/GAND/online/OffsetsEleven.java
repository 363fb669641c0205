package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsEleven
{
    /**
     * Four FLAG_FOUR fields, so SIZE = 4·FLAG_FOUR.
     */
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsEleven.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int offset3 = OffsetsEleven.offset2 + CloudSaveManager.FLAG_FOUR;
    public static final int SIZE = OffsetsEleven.offset3 + CloudSaveManager.FLAG_FOUR;

    // Named fields of a ranked-list entry (the position is at 0).
    public static final int CATEGORY_OFFSET = OffsetsEleven.offset1;
    public static final int ROW_OFFSET = OffsetsEleven.offset2;
    public static final int COLUMN_OFFSET = OffsetsEleven.offset3;
}
