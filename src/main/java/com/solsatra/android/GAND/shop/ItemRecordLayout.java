package com.solsatra.android.GAND.shop;

import com.solsatra.android.GAND.online.OffsetsNine;

/**
 * Names for the OffsetsNine fields of one item record as ShopItem.serialize writes it. The type
 * sits at offset 0 and the owned flag is the only one-byte field.
 */
public interface ItemRecordLayout extends OffsetsNine
{
    public static final int ID = OffsetsNine.offset1;
    public static final int CURRENCY = OffsetsNine.offset2;
    public static final int PRICE = OffsetsNine.offset3;
    public static final int SALE_CURRENCY = OffsetsNine.offset4;
    public static final int SALE_PRICE = OffsetsNine.offset5;
    public static final int CHALK_CURRENCY = OffsetsNine.offset6;
    public static final int CHALK_PRICE = OffsetsNine.offset7;
    public static final int CHALK_SALE_CURRENCY = OffsetsNine.offset8;
    public static final int CHALK_SALE_PRICE = OffsetsNine.offset9;
    public static final int QUANTITY = OffsetsNine.offset10;
    public static final int USED_COUNT = OffsetsNine.offset11;
    public static final int OWNED = OffsetsNine.offset12;
    public static final int PURCHASE_COUNT = OffsetsNine.offset13;
    public static final int DISCOUNT = OffsetsNine.offset14;
}
