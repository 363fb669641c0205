package com.solsatra.android.GAND.shop;

import com.solsatra.android.GAND.online.OffsetsTen;

/**
 * Names for the OffsetsTen fields of the shop state that ShopManager.serializeState writes. The
 * first slot's type sits at offset 0.
 */
public interface ShopStateLayout extends OffsetsTen
{
    public static final int SLOT_A_ID = OffsetsTen.offset1;
    public static final int SLOT_B_TYPE = OffsetsTen.offset2;
    public static final int SLOT_B_ID = OffsetsTen.offset3;
    public static final int SLOT_A_INDEX = OffsetsTen.offset4;
    public static final int SLOT_B_INDEX = OffsetsTen.offset5;
    public static final int SLOT_A_COUNT = OffsetsTen.offset6;
    public static final int SLOT_B_COUNT = OffsetsTen.offset7;
    public static final int SLOT_A_TIME = OffsetsTen.offset8;
    public static final int SLOT_B_TIME = OffsetsTen.offset9;
    public static final int CYCLE_DURATION = OffsetsTen.offset10;
    public static final int SPECIAL_DONE = OffsetsTen.offset11;
    public static final int COUNTER = OffsetsTen.offset12;
    public static final int REFILL_TIMER = OffsetsTen.offset13;
    public static final int REFILL_COUNT = OffsetsTen.offset14;
    public static final int REFILL_READY = OffsetsTen.offset15;
    public static final int PROMO_ACTIVE = OffsetsTen.offset16;
    public static final int PROMO_END = OffsetsTen.offset17;
}
