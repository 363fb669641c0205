/*
 * Keeps the player's premium and soft currency balances in a singleton, storing each in MiscUtils'
 * encoded form and decoding on every read. After construction, every balance update re-encodes the
 * value and dispatches message 11 to GameStateManager. Awards arrive as string keys: soft currency
 * is added directly, while shop keys unlock items through ShopManager and pay out soft currency
 * when nothing can be unlocked. purchaseItem either hands off to the IAP flow, deducts soft
 * currency, or shows a shortfall dialog. saveState and loadState go through the static instance,
 * so create must run before them or before any getInstance use.
 */
package com.solsatra.android.GAND.inventory;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OffsetsFour;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ResetGameAction;
import com.solsatra.gllib.GLLib;

public class EconomyManager {
    private static EconomyManager instance = null;
    // Both balances are held in MiscUtils' encoded form.
    private int premiumCurrency;
    private int softCurrency;

    private EconomyManager() {
        super();
        this.premiumCurrency = MiscUtils.encryptInt(0);
        this.softCurrency = MiscUtils.encryptInt(0);
    }

    /**
     * Floors negative results at 0: subtracting 30 from a balance of 20 leaves 0, not -10, and a
     * sum that overflows int wraps negative and so also becomes 0.
     */
    private int clampNonNegative(int value) {
        int result = 0;
        if(value >= 0) {
            result = value;
        }

        return result;
    }

    /**
     * Case-insensitive match that returns 1 for "TYPE_INGAME" and 0 otherwise; a null type throws
     * NullPointerException.
     */
    public static int isIngameShopType(String type) {
        int result = !type.toUpperCase().equals("TYPE_INGAME") ? 0 : 1;
        return result;
    }

    // Gives soft currency when the item itself could not be granted.
    private void awardSoftCurrencyInstead(String key) {
        // The payout comes from getAwardValue, which ignores the key, so a failed unlock grants
        // 5000 soft currency through addAward's softcurrency branch.
        this.addAward("softcurrency", new Integer(this.getAwardValue(key)));
    }

    public static void create() {
        EconomyManager.ensureInstance();
    }

    /**
     * Lazy creation; getInstance never creates, so it returns null until create has been called.
     */
    private static synchronized void ensureInstance() {
        if(EconomyManager.instance == null) {
            EconomyManager.instance = new EconomyManager();
        }
    }

    public static EconomyManager getInstance() {
        return EconomyManager.instance;
    }

    /**
     * Dispatches on key: softcurrency adds the parsed value to the balance; shoptable and
     * shopchatpack call ShopManager.unlockNextItem with 5 or 3; shopstickcue unlocks the item
     * whose id is the value via unlockItem(0, id). Unknown keys and null key or value are only
     * logged.
     */
    public void addAward(String key, Object value) {
        String tag = "ONLINE-ECONOMY";
        MiscUtils.logTagged(tag, "Adding award for player: " + key + ", value: " + value);
        if(key != null && value != null) {
            if(key.equals("softcurrency")) {
                try {
                    // Example: value "250" on a balance of 1000 sets 1250. A non-numeric value
                    // throws before setSoftCurrency runs, so the balance is left as it was.
                    this.setSoftCurrency(Integer.parseInt(value.toString()) + this.getSoftCurrency());
                }
                catch(Exception e) {
                    MiscUtils.logTagged(tag, "The value is not parseable to int for add award softcurrency: " + value);
                }

                return;
            }

            if(key.equals("shoptable")) {
                if(!ShopManager.unlockNextItem(5)) {
                    this.awardSoftCurrencyInstead("shoptable");
                    return;
                }

                return;
            }

            if(key.equals("shopstickcue")) {
                // An unparseable value leaves itemId at 0, so item 0 is tried rather than the
                // award being dropped.
                int itemId = 0;
                try {
                    itemId = Integer.parseInt(value.toString());
                }
                catch(Exception e) {
                }

                if(!ShopManager.unlockItem(0, itemId)) {
                    this.awardSoftCurrencyInstead("shopstickcue");
                    return;
                }

                return;
            }

            if(key.equals("shopchatpack")) {
                if(!ShopManager.unlockNextItem(3)) {
                    this.awardSoftCurrencyInstead("shopchatpack");
                    return;
                }

                return;
            }

            MiscUtils.logTagged(tag, "Can not give the award to the player. Key not understood: " + key);
            return;
        }

        MiscUtils.logTagged(tag, "Can not understand if the player has a null condition in add award");
    }

    /**
     * A direct IAP item records its product id, opens the IAP screen, refreshes shop flags and
     * returns false. An affordable soft-currency item is deducted, plays sound 109 and returns
     * true. An unaffordable one marks the shop state pending, plays sound 113, and shows either a
     * two-button shortfall box or a plain message, chosen by GameLifecycle.isInitialized.
     */
    public boolean purchaseItem(int resourceType, int amount, ShopItem item, boolean useAlternateId) {
        boolean paid = false;
        MiscUtils.logEvent(false, "Paying amount  " + amount + "res type = " + resourceType);
        // item is dereferenced here, so purchaseItem needs a non-null item even though
        // prepareDirectPurchase accepts null.
        boolean isDirectIap = item.getImageName() != null;
        if(this.prepareDirectPurchase(resourceType, amount, item, isDirectIap, useAlternateId)) {
            MiscUtils.logEvent(false, "Goint to pay amount  " + amount + "res type = " + resourceType);
            if(isDirectIap) {
                ShopState.getInstance();
                IapManager.openIap(true, ShopState.getReturnState());
                GLLib.debugPrint("Going to DIRECT IAP");
            }
            else {
                this.subtractSoftCurrency(amount);
                SoundManager.playSoundId(109);
                paid = true;
            }
        }
        else if(isDirectIap) {
            ShopState.getInstance();
            IapManager.openIap(true, ShopState.getReturnState());
            GLLib.debugPrint("Going to DIRECT IAP");
            ShopManager.refreshFlags();
        }
        else {
            AnalyticsTracker.trackVisit(123359, 111830);
            ShopState.getInstance().pendingFlag = true;
            SoundManager.playSoundId(113);
            if(!GameLifecycle.isInitialized()) {
                // Example: a price of 300 with 120 soft currency puts 180 in place of '#', and the
                // same 180 is stored as IapManager.missingAmount; PurchaseCallback resets it to 0.
                String message = Strings.replacePlaceholder(Strings.getString(6153), '#', Strings.formatAmount(amount - MiscUtils.decryptInt(this.softCurrency)));
                LayerManager.addMessageBoxTwoButtons(4, Strings.getString(263), message, new ResetGameAction(resourceType), new PurchaseCallback(this));
                IapManager.missingAmount = amount - MiscUtils.decryptInt(this.softCurrency);
            }
            else {
                LayerManager.addMessageDefault(3, Strings.getString(263), Strings.getString(6152));
            }
        }

        return paid;
    }

    /**
     * Clears useAlternateId first so an earlier purchase's choice does not carry over. For direct
     * IAP it records the item and product id (thumbnail name when useAlternateId is set, else
     * image name) and returns false; otherwise it returns whether the soft balance covers amount.
     */
    public boolean prepareDirectPurchase(int resourceType, int amount, ShopItem item, boolean isDirectIap, boolean useAlternateId) {
        boolean affordable = false;
        IapManager.useAlternateId = false;
        if(isDirectIap) {
            if(item != null) {
                IapManager.selectedItem = item;
                if(useAlternateId) {
                    IapManager.useAlternateId = true;
                    IapManager.setProductId(0, item.getThumbnailName());
                }
                else {
                    IapManager.setProductId(0, item.getImageName());
                }
            }
            else {
                MiscUtils.logEvent(false, "Trying to buy a NULL Direct IAP shop item  " + amount + "res type = " + resourceType);
            }
        }
        else if(this.canAfford(amount)) {
            affordable = true;
        }

        return affordable;
    }

    /**
     * Read-only counterpart of addAward. It returns true for softcurrency, for shoptable or
     * shopchatpack while ShopManager still finds a locked next item, and for shopstickcue when the
     * value parses and, with checkItem set, that item is still locked. It returns false for
     * unknown or null keys, and for a null or unparseable shopstickcue value.
     */
    public boolean canAddAward(String key, Object value, boolean checkItem) {
        boolean result = false;
        if(key != null) {
            if(key.equals("softcurrency")) {
                result = true;
            }
            else if(key.equals("shoptable")) {
                if(ShopManager.findNextLockedItem(5) != null) {
                    result = true;
                }
            }
            else if(key.equals("shopstickcue")) {
                try {
                    int itemId = Integer.parseInt(value.toString());
                    if((checkItem) && (ShopManager.findLockedItem(0, itemId) == null)) {
                        return result;
                    }

                    result = true;
                }
                catch(Exception e) {
                }
            }
            else if(key.equals("shopchatpack")) {
                if(ShopManager.findNextLockedItem(3) != null) {
                    result = true;
                }
            }
            else {
                MiscUtils.logTagged("EconomyManager", "Returning that I can not receive an unknown: " + key);
            }
        }

        return result;
    }

    public boolean canAddAwardDefault(String key, Object value) {
        return this.canAddAward(key, value, false);
    }

    /**
     * Ignores key and returns the fixed 5000 for every award.
     */
    public int getAwardValue(String key) {
        return this.getStorageLimit();
    }

    /**
     * Copies the encoded ints straight from the layout saveState writes (premium at 0, soft at
     * OffsetsFour.offset1) without decoding, so the array must hold both ints.
     */
    public void loadState(byte[] data) {
        EconomyManager.instance.softCurrency = GLLib.readInt(data, OffsetsFour.offset1);
        EconomyManager.instance.premiumCurrency = GLLib.readInt(data, 0);
        GameStateManager.getInstance().dispatchMessage(11, null);
    }

    /**
     * Stores both values without clamping, so negative inputs are kept as given.
     */
    public void setBalances(int premium, int soft) {
        this.premiumCurrency = MiscUtils.encryptInt(premium);
        this.softCurrency = MiscUtils.encryptInt(soft);
        GameStateManager.getInstance().dispatchMessage(11, null);
    }

    /**
     * With a null item and isDirectIap false, this reduces to canAfford(amount), apart from also
     * clearing IapManager.useAlternateId.
     */
    public boolean canPayWithSoftCurrency(int resourceType, int amount) {
        return this.prepareDirectPurchase(resourceType, amount, null, false, false);
    }

    /**
     * Example: premium 20 minus 30 clamps to 0 before being re-encoded.
     */
    public void subtractPremiumCurrency(int amount) {
        this.premiumCurrency = MiscUtils.encryptInt(this.clampNonNegative(MiscUtils.decryptInt(this.premiumCurrency) - amount));
        GameStateManager.getInstance().dispatchMessage(11, null);
    }

    public void subtractSoftCurrency(int amount) {
        this.softCurrency = MiscUtils.encryptInt(this.clampNonNegative(MiscUtils.decryptInt(this.softCurrency) - amount));
        GameStateManager.getInstance().dispatchMessage(11, null);
    }

    public void addPremiumCurrency(int amount) {
        this.premiumCurrency = MiscUtils.encryptInt(this.clampNonNegative(MiscUtils.decryptInt(this.premiumCurrency) + amount));
        GameStateManager.getInstance().dispatchMessage(11, null);
    }

    public void addSoftCurrency(int amount) {
        this.softCurrency = MiscUtils.encryptInt(this.clampNonNegative(MiscUtils.decryptInt(this.softCurrency) + amount));
        GameStateManager.getInstance().dispatchMessage(11, null);
    }

    public void setSoftCurrency(int amount) {
        this.softCurrency = MiscUtils.encryptInt(this.clampNonNegative(amount));
        GameStateManager.getInstance().dispatchMessage(11, null);
    }

    public int getStorageLimit() {
        return 5000;
    }

    /**
     * An amount equal to the decoded soft balance counts as affordable.
     */
    public boolean canAfford(int amount) {
        boolean affordable = amount <= MiscUtils.decryptInt(this.softCurrency) ? true : false;
        return affordable;
    }

    public int getPremiumCurrency() {
        return MiscUtils.decryptInt(this.premiumCurrency);
    }

    public int getSoftCurrency() {
        return MiscUtils.decryptInt(this.softCurrency);
    }

    /**
     * Writes the encoded values unchanged, premium at offset 0 and soft at OffsetsFour.offset1,
     * into an array of OffsetsFour.offset2 bytes.
     */
    public byte[] saveState() {
        byte[] data = new byte[OffsetsFour.offset2];
        GLLib.writeInt(data, OffsetsFour.offset1, EconomyManager.instance.softCurrency);
        GLLib.writeInt(data, 0, EconomyManager.instance.premiumCurrency);
        return data;
    }

    /**
     * Only softcurrency is understood: true when the parsed value is at most the soft balance.
     * Unparseable values, other keys or nulls give false after logging.
     */
    public boolean hasEnoughCurrency(String key, String value) {
        boolean enough = false;
        String tag = "ONLINE-ECONOMY";
        if(key != null && value != null) {
            if(key.equals("softcurrency")) {
                try {
                    if(Integer.parseInt(value) <= this.getSoftCurrency()) {
                        enough = true;
                    }
                }
                catch(Exception e) {
                    MiscUtils.logTagged(tag, "The value is not parseable to int: " + value);
                }

                return enough;
            }

            MiscUtils.logTagged(tag, "Can not understand if the player has enough " + key);
            return enough;
        }

        MiscUtils.logTagged(tag, "Can not understand if the player has a null condition");
        return enough;
    }

    /**
     * Goes through setSoftCurrency, which clamps, so spending 500 from a balance of 300 leaves 0
     * instead of failing.
     */
    public void spendCurrency(String key, String value) {
        String tag = "ONLINE-ECONOMY";
        if(key != null && value != null) {
            if(key.equals("softcurrency")) {
                try {
                    int amount = Integer.parseInt(value);
                    this.setSoftCurrency(this.getSoftCurrency() - amount);
                }
                catch(Exception e) {
                    MiscUtils.logTagged(tag, "The value is not parseable to int: " + value);
                }

                return;
            }

            MiscUtils.logTagged(tag, "Can not understand if the player has enough " + key);
            return;
        }

        MiscUtils.logTagged(tag, "Can not understand if the player has a null condition");
    }
}
