package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsFour
{
    /**
     * Two FLAG_FOUR fields with no SIZE. offset2 = 2·FLAG_FOUR.
     */
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsFour.offset1 + CloudSaveManager.FLAG_FOUR;

    // Named fields of the economy record: premium currency first, soft currency at offset1.
    public static final int HARD_CURRENCY = 0;
}
