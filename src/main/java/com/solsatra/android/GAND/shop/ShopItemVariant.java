/*
 * ShopItem subclass that adds no members, so it behaves exactly like ShopItem.
 */
package com.solsatra.android.GAND.shop;

public class ShopItemVariant extends ShopItem {
}
