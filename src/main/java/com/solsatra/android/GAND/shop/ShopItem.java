/*
 * Shop item whose numeric fields are stored in the form MiscUtils.encryptInt returns and read back
 * through decryptInt. Strings, titleKey, descriptionKey, the owned flag and the original-price
 * fields are kept plain. A second group of methods maps ShopManager's names onto the same base
 * fields, so for example setCurrency and setSellPrice write one field. Pricing and lock checks
 * read live state from ShopManager (event and promoted items and their discounts) and from the
 * provider's getTotalValue. serialize writes the stored forms at OffsetsNine offsets.
 */
package com.solsatra.android.GAND.shop;

import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OffsetsNine;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class ShopItem {
    /**
     * Stored encrypted, as is every int field below through tier except titleKey and
     * descriptionKey.
     */
    protected int price;
    protected String imageName;
    protected String title;
    protected String description;
    protected int itemId;
    protected int type;
    protected int sellPrice;
    protected int cost;
    protected int count;
    protected int current;
    protected int bonus;
    protected int maximum;
    protected int minLevel;
    protected int listPrice;
    protected int stock;
    protected int expiry;
    protected int uses;
    protected int requiredLevel;
    protected int titleKey;
    protected int descriptionKey;
    protected int duration;
    protected int quality;
    protected int tier;
    protected boolean owned;
    protected String thumbnailName;
    /**
     * The first price, currency, chalk price and chalk currency set, before any store update.
     * resetPrices puts them back when the store is out of reach.
     */
    private int originalPrice = NO_VALUE;
    private int originalCurrency = NO_VALUE;
    private int originalChalkPrice = NO_VALUE;
    private int originalChalkCurrency = NO_VALUE;
    /**
     * A static constant, so the instance initialisers above can use it even though it is declared
     * later. It also marks "not yet set".
     */
    private static final int NO_VALUE = Integer.MIN_VALUE;
    private String iapPrice;
    private String iapId;
    private String chalkIapPrice;
    private String chalkIapId;
    private boolean newItem;
    private boolean hidden;

    public void setTier(int tier) {
        this.tier = MiscUtils.encryptInt(tier);
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public void setQuality(int quality) {
        this.quality = MiscUtils.encryptInt(quality);
    }

    /**
     * Writes the stored, encrypted values as they are, not the decrypted ones, and owned as a
     * single byte of 1 or 0. data must be large enough for the highest offset used. stock,
     * duration, quality, tier, the strings and the text keys are not written.
     */
    public void serialize(byte[] data)
    {
        GLLib.writeIntAt(data, 0, type);
        GLLib.writeIntAt(data, OffsetsNine.offset1, itemId);
        GLLib.writeIntAt(data, OffsetsNine.offset2, sellPrice);
        GLLib.writeIntAt(data, OffsetsNine.offset3, price);
        GLLib.writeIntAt(data, OffsetsNine.offset4, minLevel);
        GLLib.writeIntAt(data, OffsetsNine.offset5, listPrice);
        GLLib.writeIntAt(data, OffsetsNine.offset6, count);
        GLLib.writeIntAt(data, OffsetsNine.offset7, current);
        GLLib.writeIntAt(data, OffsetsNine.offset8, bonus);
        GLLib.writeIntAt(data, OffsetsNine.offset9, maximum);
        GLLib.writeIntAt(data, OffsetsNine.offset10, cost);
        GLLib.writeByteAt(data, OffsetsNine.offset12, (byte)(owned ? 1 : 0));
        GLLib.writeIntAt(data, OffsetsNine.offset13, expiry);
        GLLib.writeIntAt(data, OffsetsNine.offset11, uses);
        GLLib.writeIntAt(data, OffsetsNine.offset14, requiredLevel);
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public int getDuration()
    {
        return MiscUtils.decryptInt(duration);
    }

    public void setSellPrice(int price) {

        this.sellPrice = MiscUtils.encryptInt(price);
    }

    /**
     * Only the first call records the plain price in originalPrice; later calls change the price
     * but not the original. A first price equal to Integer.MIN_VALUE cannot be told apart from
     * "unset", so the next call would record instead.
     */
    public void setPrice(int price) {
        this.price = MiscUtils.encryptInt(price);
        if (originalPrice == NO_VALUE) {
            originalPrice = price;
        }
    }

    public void setCost(int val) {
        this.cost = MiscUtils.encryptInt(val);
    }

    public void setCount(int i) {
        this.count = MiscUtils.encryptInt(i);
    }
    public void setCurrent(int i) {
        this.current = MiscUtils.encryptInt(i);
    }
    public void setBonus(int i) {
        this.bonus = MiscUtils.encryptInt(i);
    }
    public void setMaximum(int i) {
        this.maximum = MiscUtils.encryptInt(i);
    }
    public void setMinLevel(int i) {
        this.minLevel = MiscUtils.encryptInt(i);
    }

    public void setListPrice(int i) {
        this.listPrice = MiscUtils.encryptInt(i);
    }

    public void setStock(int i) {
        this.stock = MiscUtils.encryptInt(i);
    }
    public void setExpiry(int i) {
        this.expiry = MiscUtils.encryptInt(i);
    }
    public void setUses(int i) {
        this.uses = MiscUtils.encryptInt(i);
    }
    public void setRequiredLevel(int i) {
        this.requiredLevel = MiscUtils.encryptInt(i);
    }

    public void setTitleKey(int key) {
        this.titleKey = key;
    }

    public void setDescriptionKey(int key) {
        this.descriptionKey = key;
    }

    public void setDuration(int val) {
        this.duration = MiscUtils.encryptInt(val);
    }

    public int getId() {
        return MiscUtils.decryptInt(itemId);
    }

    public int getType() {
        return MiscUtils.decryptInt(type);
    }

    public void setId(int id) {
        this.itemId = MiscUtils.encryptInt(id);
    }

    public void setType(int type) {
        this.type = MiscUtils.encryptInt(type);
    }

    public int getTier() {
        return MiscUtils.decryptInt(tier);
    }

    /**
     * Only items with a required level above 0 can be locked. For example, required 10 with a
     * total of 7 is locked, while required 0 or -1 never locks.
     */
    public boolean isLocked()
    {
        return hasRequiredLevel()
                && ManagerHolder.getProvider().getTotalValue() < getRequiredLevel();
    }

    public int getQuality2() {
        return MiscUtils.decryptInt(quality);
    }

    public int getSellPrice() {
        return MiscUtils.decryptInt(sellPrice);
    }

    /**
     * An event promotion takes precedence over a regular promotion. The discount amount is
     * truncated by integer division: a price of 250 with 15 percent off gives 250 - 3750/100 = 250
     * - 37 = 213.
     */
    public int getDiscountedPrice() {
        return
                isEventPromoted() ?
                        MiscUtils.decryptInt(price) -
                       MiscUtils.decryptInt(price) * getEventDiscount() / 100
                       :
                (isPromoted() ?
                        MiscUtils.decryptInt(price) -
                        MiscUtils.decryptInt(price) * getPromoDiscount() / 100
                        :
                        MiscUtils.decryptInt(price));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public int getCost() {
        return MiscUtils.decryptInt(cost);
    }

    public int getCount() {
        return MiscUtils.decryptInt(count);
    }

    public int getCurrent() {
        return MiscUtils.decryptInt(current);
    }

    public int getBonus() {
        return MiscUtils.decryptInt(bonus);
    }

    public int getMaximum() {
        return MiscUtils.decryptInt(maximum);
    }

    public int getMinLevel() {
        return MiscUtils.decryptInt(minLevel);
    }

    public int getListPrice() {
        return MiscUtils.decryptInt(listPrice);
    }

    public int getStock() {
        return MiscUtils.decryptInt(stock);
    }

    public boolean isOwned() {
        return owned;
    }

    public int getExpiry() {
        return MiscUtils.decryptInt(expiry);
    }

    public int getUses() {
        return MiscUtils.decryptInt(uses);
    }

    public int getRequiredLevel() {
        return MiscUtils.decryptInt(requiredLevel);
    }

    /**
     * Expiry is written by setPurchaseCount, so a purchase count of -1 marks the item as
     * unlimited.
     */
    public boolean isUnlimited()
    {
        return getExpiry() == -1;
    }

    public boolean hasUses()
    {
        return getUses() > 0;
    }

    /**
     * Looks the text up by titleKey with the fixed second argument 7; getTitleIndex and
     * getDescriptionText use the same call.
     */
    public String getTitleText()
    {
        return Strings.getString(titleKey, 7);
    }

    public int getTitleIndex() {
        return Strings.getStringIndex(titleKey, 7);
    }

    public String getDescriptionText()
    {
        return Strings.getString(descriptionKey, 7);
    }

    /**
     * Negative once the total passes the requirement: required 10 with a total of 12 gives -2.
     */
    public int getLevelsNeeded()
    {
        return getRequiredLevel() - ManagerHolder.getProvider().getTotalValue();
    }

    public boolean hasRequiredLevel()
    {
        return getRequiredLevel() > 0;
    }

    /**
     * -1 is a separate marker from 0, although hasRequiredLevel is false for both.
     */
    public boolean isRequirementNone()
    {
        return getRequiredLevel() == -1;
    }

    /**
     * True only when the discounted price is below the list price. A list price of 200 with a
     * discounted price of 170 is discounted; equal or higher prices are not.
     */
    public boolean isDiscounted()
    {
        return getDiscountedPrice() != getListPrice() && !isAboveListPrice();
    }

    public boolean isAboveListPrice()
    {
        return getDiscountedPrice() > getListPrice();
    }

    /**
     * True for any difference between current and maximum, including current above maximum.
     */
    public boolean isBelowMaximum()
    {
        return getCurrent() != getMaximum();
    }

    /**
     * Matches on type and id rather than object identity, so a separate item with the same type
     * and id counts as promoted; isPromoted works the same way.
     */
    public boolean isEventPromoted()
    {
        ShopItem item = ShopManager.getEventItem();
        return item != null && item.getType() == getType()
                && item.getId() == getId();
    }

    public boolean isPromoted()
    {
        ShopItem item = ShopManager.getPromotedItem();
        return item != null && item.getType() == getType()
                && item.getId() == getId();
    }

    public int getPromoDiscount()
    {
        return ShopManager.getPromoDiscount();
    }

    public int getEventDiscount()
    {
        return ShopManager.getEventDiscount();
    }

    /**
     * Maximum 0 gives 0 instead of dividing. Current 30 of maximum 40 gives 100 - 75 = 25.
     */
    public int getCurrentPercent()
    {
        return getMaximum() == 0 ? 0 : (100 - (getCurrent() * 100 / getMaximum()));
    }

    /**
     * A list price of 200 with a discounted price of 170 gives 100 - 85 = 15. Above the list price
     * it returns 0 without dividing. A list price of 0 throws ArithmeticException, which is caught
     * and logged, leaving 0.
     */
    public int getDiscountPercent()
    {
        int i=0;
        try
        {
            i = isAboveListPrice() ? 0
                    : 100
                    - getDiscountedPrice() * 100 / getListPrice();
        }
        catch (ArithmeticException e)
        {
            MiscUtils.logEvent(false, "Price is set to 0!!!");
        }

        return i;
    }

    /**
     * Replaces '#' in string 6205 with the absolute percentage, then turns escaped line breaks
     * into real ones. The discount, event and promo labels below do the same with their own
     * number.
     */
    public String getCurrentPercentLabel()
    {
        return
                GLLib.unescapeLineBreaks(
                Strings.substitute(Strings.getString(6205),
                        '#',
                        Strings.formatNumber(Math.abs(getCurrentPercent())))
                );
    }

    public String getDiscountLabel()
    {
        return
                GLLib.unescapeLineBreaks(
                Strings.substitute(Strings.getString(6205),
                        '#',
                        Strings.formatNumber(Math.abs(getDiscountPercent())))
        );
    }

    public String getEventLabel()
    {
        return
                GLLib.unescapeLineBreaks(
                        Strings.substitute(Strings.getString(6205),
                                '#',
                                Strings.formatNumber(Math.abs(getEventDiscount())))
                );
    }

    public String getPromoLabel()
    {
        return
                GLLib.unescapeLineBreaks(
                        Strings.substitute(Strings.getString(6205),
                                '#',
                                Strings.formatNumber(Math.abs(getPromoDiscount())))
                );
    }

    // ShopManager's names for the fields above, in the record order of serialize: currency and
    // price, sale currency and sale price, chalk currency and chalk price, chalk sale currency and
    // chalk sale price, quantity, used count, owned, purchase count and discount.
    public void setCurrency(int currency) {
        // Shares the sellPrice field, so getCurrency and getSellPrice return the same value; the
        // first plain currency is kept in originalCurrency.
        setSellPrice(currency);
        if (originalCurrency == NO_VALUE) {
            originalCurrency = currency;
        }
    }

    public int getCurrency() {
        return getSellPrice();
    }

    /**
     * The stored price before any event or promo discount, unlike getDiscountedPrice.
     */
    public int getPrice() {
        return MiscUtils.decryptInt(price);
    }

    public void setSaleCurrency(int currency) {
        setMinLevel(currency);
    }

    public void setSalePrice(int price) {
        setListPrice(price);
    }

    public void setChalkCurrency(int currency) {
        // Chalk currency shares the count field and chalk price shares current, so getCount and
        // getCurrent return them.
        setCount(currency);
        if (originalChalkCurrency == NO_VALUE) {
            originalChalkCurrency = currency;
        }
    }

    public void setChalkPrice(int price) {
        setCurrent(price);
        if (originalChalkPrice == NO_VALUE) {
            originalChalkPrice = price;
        }
    }

    public void setChalkSaleCurrency(int currency) {
        setBonus(currency);
    }

    public void setChalkSalePrice(int price) {
        setMaximum(price);
    }

    public void setQuantity(int quantity) {
        setCost(quantity);
    }

    /**
     * getPackSize and getBundleAmount both read cost, which setQuantity writes.
     */
    public int getPackSize() {
        return getCost();
    }

    public int getBundleAmount() {
        return getCost();
    }

    public void setUsedCount(int count) {
        setUses(count);
    }

    public void setPurchaseCount(int count) {
        setExpiry(count);
    }

    /**
     * Writes requiredLevel, so the discount value drives isLocked, hasRequiredLevel,
     * isRequirementNone and getLevelsNeeded.
     */
    public void setDiscount(int discount) {
        setRequiredLevel(discount);
    }

    public void setNameId(int id) {
        setTitleKey(id);
    }

    public void setDescriptionId(int id) {
        setDescriptionKey(id);
    }

    /**
     * Shares tier, which getTextIndex, getTier and getPalette all read.
     */
    public void setTextIndex(int index) {
        setTier(index);
    }

    public int getTextIndex() {
        return getTier();
    }

    /**
     * Shares duration, which getDuration reads.
     */
    public void setSubTextIndex(int index) {
        setDuration(index);
    }

    /**
     * Writes stock, which getStock, getFrameId and getIconFrame read.
     */
    public void setIconId(int id) {
        this.stock = MiscUtils.encryptInt(id);
    }

    /**
     * Writes quality, which getQuality, getQuality2, getSpriteId and getIconSpriteId all return.
     */
    public void setSortIndex(int index) {
        setQuality(index);
    }

    public int getQuality() {
        return getQuality2();
    }

    public int getSpriteId() {
        return getQuality2();
    }

    public int getIconSpriteId() {
        return getQuality2();
    }

    public int getFrameId() {
        return getStock();
    }

    public int getIconFrame() {
        return getStock();
    }

    public int getTrackingId() {
        return getId();
    }

    public void writeTo(byte[] data) {
        serialize(data);
    }

    public boolean hasDiscount() {
        return isDiscounted();
    }

    /**
     * True when the chalk price (current) differs from the chalk sale price (maximum).
     */
    public boolean hasChalkDiscount() {
        return isBelowMaximum();
    }

    /**
     * The held item marked owned is the selected one (InventoryManager.selectStick).
     */
    public boolean isSelected() {
        return owned;
    }

    /**
     * Returns Integer.MIN_VALUE until setPrice has been called; the other original getters behave
     * the same with their own setters.
     */
    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getOriginalCurrency() {
        return originalCurrency;
    }

    public int getOriginalChalkPrice() {
        return originalChalkPrice;
    }

    public int getOriginalChalkCurrency() {
        return originalChalkCurrency;
    }

    public void setIapPrice(String price) {
        this.iapPrice = price;
    }

    public void setIapId(String id) {
        this.iapId = id;
    }

    public void setChalkIapPrice(String price) {
        this.chalkIapPrice = price;
    }

    public void setChalkIapId(String id) {
        this.chalkIapId = id;
    }

    public int getPalette() {
        return getTier();
    }

    /**
     * The item's name text; ActionItem and SpriteSet give their own label.
     */
    public String getLabel() {
        return getTitleText();
    }

    public boolean isNew() {
        return newItem;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * The featured slots take items sold for currency 1, the coins.
     */
    public int getShopMode() {
        // Decrypted sellPrice, the same value as getCurrency.
        return getCurrency();
    }
}
