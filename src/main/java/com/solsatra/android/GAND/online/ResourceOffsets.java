package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface ResourceOffsets
{
    /**
     * Each offsetN is the end of field N, with the first field starting at 0. Example: offset3 =
     * 3·FLAG_FOUR.
     */
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = ResourceOffsets.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int offset3 = ResourceOffsets.offset2 + CloudSaveManager.FLAG_FOUR;
    /**
     * Ten FLAG_FOUR entries back to back, so offset4 = 13·FLAG_FOUR.
     */
    public static final int offset4 = ResourceOffsets.offset3 + CloudSaveManager.FLAG_FOUR * 10;
    public static final int offset5 = ResourceOffsets.offset4 + CloudSaveManager.FLAG_FOUR;
    public static final int offset6 = ResourceOffsets.offset5 + CloudSaveManager.FLAG_FOUR;
    public static final int offset7 = ResourceOffsets.offset6 + CloudSaveManager.FLAG_ONE;
    /**
     * Widths are mixed from here on, so changing one width shifts every later offset.
     */
    public static final int offset8 = ResourceOffsets.offset7 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset9 = ResourceOffsets.offset8 + CloudSaveManager.FLAG_FOUR;
    public static final int offset10 = ResourceOffsets.offset9 + CloudSaveManager.FLAG_ONE;
    public static final int offset11 = ResourceOffsets.offset10 + CloudSaveManager.FLAG_FOUR;
    public static final int offset12 = ResourceOffsets.offset11 + CloudSaveManager.FLAG_ONE;
    public static final int offset13 = ResourceOffsets.offset12 + CloudSaveManager.FLAG_ONE;
    public static final int offset14 = ResourceOffsets.offset13 + CloudSaveManager.FLAG_ONE;
    public static final int offset15 = ResourceOffsets.offset14 + CloudSaveManager.FLAG_ONE;
    public static final int offset16 = ResourceOffsets.offset15 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset17 = ResourceOffsets.offset16 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset18 = ResourceOffsets.offset17 + CloudSaveManager.FLAG_FOUR;
    public static final int offset19 = ResourceOffsets.offset18 + CloudSaveManager.FLAG_ONE;
    public static final int offset20 = ResourceOffsets.offset19 + CloudSaveManager.FLAG_FOUR;
    public static final int offset21 = ResourceOffsets.offset20 + CloudSaveManager.FLAG_FOUR;
    public static final int offset22 = ResourceOffsets.offset21 + CloudSaveManager.FLAG_FOUR;
    public static final int offset23 = ResourceOffsets.offset22 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset24 = ResourceOffsets.offset23 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset25 = ResourceOffsets.offset24 + CloudSaveManager.FLAG_ONE;
    public static final int offset26 = ResourceOffsets.offset25 + CloudSaveManager.FLAG_ONE;
    public static final int offset27 = ResourceOffsets.offset26 + CloudSaveManager.FLAG_ONE;
    public static final int offset28 = ResourceOffsets.offset27 + CloudSaveManager.FLAG_FOUR;
    public static final int offset29 = ResourceOffsets.offset28 + CloudSaveManager.FLAG_FOUR;
    public static final int offset30 = ResourceOffsets.offset29 + CloudSaveManager.FLAG_FOUR;
    /**
     * No SIZE is given. offset31 = 24·FLAG_FOUR + 11·FLAG_ONE + 5·FLAG_EIGHT is the end of the
     * last field.
     */
    public static final int offset31 = ResourceOffsets.offset30 + CloudSaveManager.FLAG_ONE;
}
