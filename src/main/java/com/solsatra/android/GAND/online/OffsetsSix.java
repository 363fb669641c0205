/*
 * Layout of a FLAG_FOUR field at 0, a FLAG_ONE field at offset1, then three FLAG_EIGHT fields,
 * giving SIZE = FLAG_FOUR + FLAG_ONE + 3×FLAG_EIGHT.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsSix
{
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsSix.offset1 + CloudSaveManager.FLAG_ONE;
    public static final int offset3 = OffsetsSix.offset2 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset4 = OffsetsSix.offset3 + CloudSaveManager.FLAG_EIGHT;
    public static final int SIZE = OffsetsSix.offset4 + CloudSaveManager.FLAG_EIGHT;

    // Named fields of the local record.
    public static final int LOADING_DONE = OffsetsSix.offset1;
    /**
     * The three time fields are each FLAG_EIGHT wide, which is the step that follows each of
     * offset2, offset3 and offset4; LOADING_DONE spans FLAG_ONE.
     */
    public static final int FIRST_STORED_TIME = OffsetsSix.offset2;
    public static final int SECOND_STORED_TIME = OffsetsSix.offset3;
    public static final int LAST_QUERY_TIME = OffsetsSix.offset4;
}
