/*
 * Layout of twenty-two fields: FLAG_FOUR fields at 0 through offset3, a FLAG_EIGHT at offset4,
 * FLAG_FOUR at offset5 through offset8, and FLAG_EIGHT at offset9 and offset10. These are followed
 * by six FLAG_ONE fields at offset11 through offset16 and FLAG_FOUR fields at offset17 through
 * offset21.
 */
package com.solsatra.android.GAND.online;

// Cumulative offsets, each built on the previous one.
public interface OffsetsThirteen
{
    public static final int offset1 = CloudSaveManager.FLAG_FOUR + 0;
    public static final int offset2 = OffsetsThirteen.offset1 + CloudSaveManager.FLAG_FOUR;
    public static final int offset3 = OffsetsThirteen.offset2 + CloudSaveManager.FLAG_FOUR;
    public static final int offset4 = OffsetsThirteen.offset3 + CloudSaveManager.FLAG_FOUR;
    /**
     * First FLAG_EIGHT step: offset5 = 4×FLAG_FOUR + FLAG_EIGHT.
     */
    public static final int offset5 = OffsetsThirteen.offset4 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset6 = OffsetsThirteen.offset5 + CloudSaveManager.FLAG_FOUR;
    public static final int offset7 = OffsetsThirteen.offset6 + CloudSaveManager.FLAG_FOUR;
    public static final int offset8 = OffsetsThirteen.offset7 + CloudSaveManager.FLAG_FOUR;
    public static final int offset9 = OffsetsThirteen.offset8 + CloudSaveManager.FLAG_FOUR;
    public static final int offset10 = OffsetsThirteen.offset9 + CloudSaveManager.FLAG_EIGHT;
    public static final int offset11 = OffsetsThirteen.offset10 + CloudSaveManager.FLAG_EIGHT;
    /**
     * offset11 = 8×FLAG_FOUR + 3×FLAG_EIGHT; this line and the next five each add FLAG_ONE, so
     * offset17 = 8×FLAG_FOUR + 3×FLAG_EIGHT + 6×FLAG_ONE.
     */
    public static final int offset12 = OffsetsThirteen.offset11 + CloudSaveManager.FLAG_ONE;
    public static final int offset13 = OffsetsThirteen.offset12 + CloudSaveManager.FLAG_ONE;
    public static final int offset14 = OffsetsThirteen.offset13 + CloudSaveManager.FLAG_ONE;
    public static final int offset15 = OffsetsThirteen.offset14 + CloudSaveManager.FLAG_ONE;
    public static final int offset16 = OffsetsThirteen.offset15 + CloudSaveManager.FLAG_ONE;
    public static final int offset17 = OffsetsThirteen.offset16 + CloudSaveManager.FLAG_ONE;
    public static final int offset18 = OffsetsThirteen.offset17 + CloudSaveManager.FLAG_FOUR;
    public static final int offset19 = OffsetsThirteen.offset18 + CloudSaveManager.FLAG_FOUR;
    public static final int offset20 = OffsetsThirteen.offset19 + CloudSaveManager.FLAG_FOUR;
    public static final int offset21 = OffsetsThirteen.offset20 + CloudSaveManager.FLAG_FOUR;
    /**
     * In total SIZE = 13×FLAG_FOUR + 3×FLAG_EIGHT + 6×FLAG_ONE, so widening any earlier field
     * moves this and every later offset.
     */
    public static final int SIZE = OffsetsThirteen.offset21 + CloudSaveManager.FLAG_FOUR;
}
