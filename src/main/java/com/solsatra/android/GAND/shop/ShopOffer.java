/*
 * Offer pairing a primary item and an optional secondary item with a priority, a sort key and two
 * messages. getPreferredItem chooses what to recommend. For unit sticks (type 0) it compares
 * quality with InventoryManager's selected stick and checks which items are already held. When the
 * offered sticks are worse, it falls back to the first suitable stick from ShopManager. OfferQueue
 * queues an offer only when this result is non-null, and getMessage picks its text by whether the
 * primary item is held.
 */
package com.solsatra.android.GAND.shop;

import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.tween.MiscUtils;

public class ShopOffer {
    private ShopItem primary;
    private ShopItem secondary;
    private int priority;
    private int sortKey;
    private String message, alternateMessage;

    public ShopOffer(ShopItem primary, ShopItem secondary, int priority, int sortKey, String message, String alternateMessage) {
        this.primary = primary;
        this.secondary = secondary;
        this.priority = priority;
        this.sortKey = sortKey;
        this.message = message;
        this.alternateMessage = alternateMessage;
    }

    /**
     * Find a suitable upgrade item for the given quality.
     */
    private ShopItem findUpgradeCandidate(int minQuality)
    {
        // Scans category 0 in index order and casts each item to UnitStats. It returns the first
        // that is neither locked nor unlimited and has strictly higher quality; equal quality does
        // not qualify, and it returns null when none fits.
        for(int i = 0; i < ShopManager.getStickCount(); ++i) {
            UnitStats unit = (UnitStats)ShopManager.getItemByCategory(0, i);
            if(!unit.isLocked() && !unit.isUnlimited() && unit.getQuality() > minQuality) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Get the item that we should recommend for this offer.
     */
    public ShopItem getPreferredItem()
    {
        ShopItem result = null;

        // A type-2 primary is returned at once, without any inventory or quality check.
        if(primary != null && primary.getType() == 2) {
            result = primary;
        }
        else if(    primary != null
                && primary.getType() == 0) { // UNITSTICK

            // both are unit sticks
            if(secondary != null && secondary.getType() == 0) {
                // If neither is equal or better than player's stick
                if(((UnitStats)primary).getQuality()
                        < InventoryManager.getSelectedStick().getQuality()
                        && ((UnitStats)secondary).getQuality()
                        < InventoryManager.getSelectedStick().getQuality())
                {
                    return findUpgradeCandidate(
                            InventoryManager.getSelectedStick().getQuality());
                }
            }
            else {
                // Reached when there is no secondary or the secondary is not a stick. With a
                // selected stick of quality 5 and a primary of quality 3, it searches for a stick
                // above 5. Otherwise it returns the first of primary and secondary that is not
                // held.
                if (((UnitStats)primary).getQuality()
                        < InventoryManager.getSelectedStick().getQuality())
                {
                    return findUpgradeCandidate(
                            InventoryManager.getSelectedStick().getQuality());
                }
                else if (InventoryManager.findItem(
                        primary.getType(),
                        primary.getId()) == null)
                {
                    return primary;
                }
                else if (secondary != null && InventoryManager.findItem(
                        secondary.getType(),
                        secondary.getId()) == null)
                {
                    return secondary;
                }
            }

            // Otherwise pick whichever item is not in the inventory yet
            if(InventoryManager.findItem(
                    primary.getType(),
                    primary.getId()) == null) {
                return primary;
            }
            else if(secondary != null && InventoryManager.findItem(
                    secondary.getType(),
                    secondary.getId()) == null) {
                return secondary;
            }
        }

        // Null when primary is null, or is neither type 0 nor 2, or when every candidate is
        // already held.
        return result;
    }

    public int getPriority() {
        return priority;
    }

    public int getSortKeyValue() {
        // The stored key passes through MiscUtils.remapDeviceId before use.
        return MiscUtils.remapDeviceId(sortKey);
    }

    public String getMessage() {
        // Shows message while the primary item is not held and alternateMessage once it is;
        // primary must be non-null here.
        return InventoryManager.findItem(primary.getType(), primary.getId()) == null ?
                message : alternateMessage;
    }
}
