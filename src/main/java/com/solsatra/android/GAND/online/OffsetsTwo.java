/*
 * Layout of four FLAG_TWO fields followed by one FLAG_FOUR field at offset4, so offset4 =
 * 4×FLAG_TWO and SIZE = 4×FLAG_TWO + FLAG_FOUR.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsTwo
{
    public static final int offset1 = CloudSaveManager.FLAG_TWO + 0;
    public static final int offset2 = OffsetsTwo.offset1 + CloudSaveManager.FLAG_TWO;
    public static final int offset3 = OffsetsTwo.offset2 + CloudSaveManager.FLAG_TWO;
    public static final int offset4 = OffsetsTwo.offset3 + CloudSaveManager.FLAG_TWO;
    public static final int SIZE = OffsetsTwo.offset4 + CloudSaveManager.FLAG_FOUR;
}
