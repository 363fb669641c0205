/*
 * Offsets of FLAG_FOUR-wide fields laid end to end, so offsetN is N×FLAG_FOUR; for example,
 * offset6 is 6×FLAG_FOUR.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsTwelve
{
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsTwelve.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int offset3 = OffsetsTwelve.offset2 + CloudSaveManager.FLAG_FOUR;
    public static final int offset4 = OffsetsTwelve.offset3 + CloudSaveManager.FLAG_FOUR;
    public static final int offset5 = OffsetsTwelve.offset4 + CloudSaveManager.FLAG_FOUR;
    public static final int offset6 = OffsetsTwelve.offset5 + CloudSaveManager.FLAG_FOUR;
}
