/*
 * Layout of fifteen fields, all FLAG_FOUR wide except the one at offset12, which is FLAG_ONE wide.
 * Up to offset12 each offset is a multiple of FLAG_FOUR; from offset13 on, every offset carries
 * one extra FLAG_ONE.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsNine
{
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsNine.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int offset3 = OffsetsNine.offset2 + CloudSaveManager.FLAG_FOUR;
    public static final int offset4 = OffsetsNine.offset3 + CloudSaveManager.FLAG_FOUR;
    public static final int offset5 = OffsetsNine.offset4 + CloudSaveManager.FLAG_FOUR;
    public static final int offset6 = OffsetsNine.offset5 + CloudSaveManager.FLAG_FOUR;
    public static final int offset7 = OffsetsNine.offset6 + CloudSaveManager.FLAG_FOUR;
    public static final int offset8 = OffsetsNine.offset7 + CloudSaveManager.FLAG_FOUR;
    public static final int offset9 = OffsetsNine.offset8 + CloudSaveManager.FLAG_FOUR;
    public static final int offset10 = OffsetsNine.offset9 + CloudSaveManager.FLAG_FOUR;
    public static final int offset11 = OffsetsNine.offset10 + CloudSaveManager.FLAG_FOUR;
    public static final int offset12 = OffsetsNine.offset11 + CloudSaveManager.FLAG_FOUR;
    /**
     * The only FLAG_ONE step: offset13 = 12×FLAG_FOUR + FLAG_ONE, offset14 = 13×FLAG_FOUR +
     * FLAG_ONE, and SIZE = 14×FLAG_FOUR + FLAG_ONE.
     */
    public static final int offset13 = OffsetsNine.offset12 + CloudSaveManager.FLAG_ONE;
    public static final int offset14 = OffsetsNine.offset13 + CloudSaveManager.FLAG_FOUR;
    public static final int SIZE = OffsetsNine.offset14 + CloudSaveManager.FLAG_FOUR;
}
