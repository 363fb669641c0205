/*
 * Layout of the system record as thirty-one fields. Each offsetN is the start of a field, and its
 * width is the amount added to reach offsetN+1; the named constants below alias those starts.
 * Widths are FLAG_ONE, FLAG_FOUR or FLAG_EIGHT, apart from one slot ten FLAG_FOUR wide. Changing
 * any width shifts every later offset, every alias pointing past it, and SIZE.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface ResourceOffsets
{
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = ResourceOffsets.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int offset3 = ResourceOffsets.offset2 + CloudSaveManager.FLAG_FOUR;
    /**
     * The field at offset3 spans 10×FLAG_FOUR, so offset4 = 3×FLAG_FOUR + 10×FLAG_FOUR =
     * 13×FLAG_FOUR.
     */
    public static final int offset4 = ResourceOffsets.offset3 + CloudSaveManager.FLAG_FOUR * 10;
    public static final int offset5 = ResourceOffsets.offset4 + CloudSaveManager.FLAG_FOUR;
    public static final int offset6 = ResourceOffsets.offset5 + CloudSaveManager.FLAG_FOUR;
    /**
     * First FLAG_ONE step: offset7 = 15×FLAG_FOUR + FLAG_ONE, and offset8 then adds FLAG_EIGHT for
     * the field at offset7.
     */
    public static final int offset7 = ResourceOffsets.offset6 + CloudSaveManager.FLAG_ONE;
    public static final int offset8 = ResourceOffsets.offset7 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset9 = ResourceOffsets.offset8 + CloudSaveManager.FLAG_FOUR;
    public static final int offset10 = ResourceOffsets.offset9 + CloudSaveManager.FLAG_ONE;
    public static final int offset11 = ResourceOffsets.offset10 + CloudSaveManager.FLAG_FOUR;
    public static final int offset12 = ResourceOffsets.offset11 + CloudSaveManager.FLAG_ONE;
    public static final int offset13 = ResourceOffsets.offset12 + CloudSaveManager.FLAG_ONE;
    public static final int offset14 = ResourceOffsets.offset13 + CloudSaveManager.FLAG_ONE;
    public static final int offset15 = ResourceOffsets.offset14 + CloudSaveManager.FLAG_ONE;
    /**
     * The fields at offset15 and offset16 are FLAG_EIGHT wide, offset17 is FLAG_FOUR and offset18
     * is FLAG_ONE; none of these four starts has a named alias below.
     */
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
     * offset31 is the end of the FLAG_ONE field at offset30, not the start of another field.
     */
    public static final int offset31 = ResourceOffsets.offset30 + CloudSaveManager.FLAG_ONE;

    // Named fields of the system record, in the write order of the snapshot.
    public static final int LANGUAGE = ResourceOffsets.offset1;
    public static final int PLAY_VOLUME = ResourceOffsets.offset2;
    public static final int EFFECT_VOLUME = ResourceOffsets.offset3;
    /**
     * XOR_KEY starts at 13×FLAG_FOUR, right after the ten-FLAG_FOUR slot at EFFECT_VOLUME.
     */
    public static final int XOR_KEY = ResourceOffsets.offset4;
    public static final int ROTATE_BITS = ResourceOffsets.offset5;
    public static final int RATE_PAUSED = ResourceOffsets.offset6;
    public static final int RATE_TIME_LEFT = ResourceOffsets.offset7;
    public static final int RATE_REMAINING = ResourceOffsets.offset8;
    public static final int PENDING_BAN_CLEAR = ResourceOffsets.offset9;
    public static final int RESERVED = ResourceOffsets.offset10;
    public static final int SOUND_ENABLED = ResourceOffsets.offset11;
    public static final int ONLINE_FLAGS = ResourceOffsets.offset12;
    public static final int CAN_CANCEL = ResourceOffsets.offset13;
    public static final int CAN_INTERACT = ResourceOffsets.offset14;
    /**
     * KEEP_CACHE skips past the four unaliased fields: offset19 = 18×FLAG_FOUR + 7×FLAG_ONE +
     * 3×FLAG_EIGHT.
     */
    public static final int KEEP_CACHE = ResourceOffsets.offset19;
    public static final int FACEBOOK_LINKED = ResourceOffsets.offset20;
    public static final int SERVICE_LEVEL = ResourceOffsets.offset21;
    public static final int PRE_EVENTS_TIME = ResourceOffsets.offset22;
    public static final int TIMESTAMP = ResourceOffsets.offset23;
    public static final int SAVED_STATE = ResourceOffsets.offset24;
    public static final int CLOUD_SAVE_BLOCKED = ResourceOffsets.offset25;
    public static final int READY = ResourceOffsets.offset26;
    public static final int TRACKING_DISABLED = ResourceOffsets.offset27;
    public static final int AGE = ResourceOffsets.offset28;
    public static final int GENDER = ResourceOffsets.offset29;
    public static final int BAN_DIALOG_SHOWN = ResourceOffsets.offset30;
    /**
     * SIZE is the end of BAN_DIALOG_SHOWN and totals 24×FLAG_FOUR + 11×FLAG_ONE + 5×FLAG_EIGHT.
     */
    public static final int SIZE = ResourceOffsets.offset31;
}
