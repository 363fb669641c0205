/*
 * Counts ShopItem subjects whose type equals typeFilter; a type-0 item counts only when its
 * UnitStats.isStatusTypeTwo is false. When requireAvailable is set, nothing is counted while
 * entity 4 of EntityManager is active. progressCode holds the count, capped at limit, and is sent
 * to the tracker on each step. Reaching limit completes the condition and returns 0.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.tween.MiscUtils;

public class TypeMatchCounter extends AchievementCondition
{
    private int limit;
    private int typeFilter;
    private Achievement tracker;
    private boolean requireAvailable;
    
    public TypeMatchCounter(final Achievement tracker, final int progressCode, final int count, final int typeFilter, final boolean requireAvailable) {
        super();
        conditionType = 10;
        this.tracker = tracker;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(count);
        this.typeFilter = typeFilter;
        this.requireAvailable = requireAvailable;
    }
    
    @Override
    public int evaluate(final Object subject, final Object data) {
        if (requireAvailable) {
            EntityManager.getInstance();
            // With requireAvailable set, the call exits before any counting while entity 4 is
            // active.
            if (EntityManager.getEntity(4).isActive()) {
                return 1;
            }
        }
        final int decryptInt = MiscUtils.decryptInt(limit);
        int current = MiscUtils.decryptInt(progressCode);
        boolean typeMatches = false;
        // The subject must be a ShopItem, and a type-0 item must also be a UnitStats for the cast
        // below.
        final ShopItem shopItem = (ShopItem)subject;
        int result = 1;
        // Item types outside 0 to 3 never match.
        switch (shopItem.getType()) {
            case 0: {
                final UnitStats unitStats = (UnitStats)shopItem;
                if (typeFilter == 0 && !unitStats.isStatusTypeTwo()) {
                    typeMatches = true;
                    break;
                }
                typeMatches = false;
                break;
            }
            case 1: {
                if (typeFilter == 1) {
                    typeMatches = true;
                    break;
                }
                typeMatches = false;
                break;
            }
            case 2: {
                if (typeFilter == 2) {
                    typeMatches = true;
                    break;
                }
                typeMatches = false;
                break;
            }
            case 3: {
                if (typeFilter == 3) {
                    typeMatches = true;
                    break;
                }
                typeMatches = false;
                break;
            }
        }
        if (typeMatches) {
            boolean reached = true;
            // With a limit of 0 or less progressCode is left alone and the first match completes.
            if (decryptInt > 0) {
                final int next = current + 1;
                // For example, limit 3 with a stored 2 gives next 3, which is not below 3, so the
                // count stays at 3 and the call completes.
                if (next < decryptInt) {
                    reached = false;
                    current = next;
                }
                else {
                    reached = true;
                    current = decryptInt;
                }
                progressCode = MiscUtils.encryptInt(current);
                // The tracker receives a fresh encoding of the same count.
                tracker.setProgressCode(MiscUtils.encryptInt(current));
            }
            if (reached) {
                completed = true;
                result = 0;
            }
        }
        return result;
    }
    
    @Override
    public void reset(final boolean full) {
        completed = false;
        if (full) {
            progressCode = MiscUtils.encryptInt(0);
        }
    }
}
