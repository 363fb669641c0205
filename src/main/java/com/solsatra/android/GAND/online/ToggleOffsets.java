package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface ToggleOffsets
{
    /**
     * ENABLED starts right after a leading FLAG_FOUR field, and SIZE = FLAG_FOUR + 2·FLAG_ONE.
     */
    public static final int ENABLED = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = ToggleOffsets.ENABLED + CloudSaveManager.FLAG_ONE;
    public static final int SIZE = ToggleOffsets.offset2 + CloudSaveManager.FLAG_ONE;
}
