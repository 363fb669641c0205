/*
 * Adds the IntBox amount to progressCode whenever the IntBox subject equals valueFilter (or
 * valueFilter is -1) and the game mode passes the level filter. The total is clamped at limit, and
 * reaching it completes the condition with a return of 0. There is no separate run total, so
 * progress survives a non-full reset.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;

public class ValueAccumulator extends AchievementCondition
{
    private int limit;
    private int valueFilter;
    private int levelFilter;
    private Achievement tracker;
    
    public ValueAccumulator(final Achievement tracker, final int progressCode, final int count, final int valueFilter, final int levelFilter) {
        super();
        conditionType = 6;
        this.tracker = tracker;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(count);
        this.valueFilter = valueFilter;
        this.levelFilter = levelFilter;
    }
    
    @Override
    public int evaluate(final Object subject, final Object amount) {
        int gameMode = OnlineMatchState.getInstance().getGameMode();
        // Same rule as the if/else chains in the sibling conditions: the mode must equal
        // levelFilter unless that is -1, and mode 0 is refused while playing with a friend.
        boolean levelMatches = (gameMode == levelFilter || levelFilter == -1) && (gameMode != 0 || !OnlineManager.withFriend);
        // The subject is cast on every call, before the level check is used.
        boolean valueMatches = ((IntBox)subject).getIntValue() == valueFilter || valueFilter == -1;
        if (valueMatches & levelMatches) {
            int target = MiscUtils.decryptInt(limit);
            int current = MiscUtils.decryptInt(progressCode);
            final int added = ((IntBox)amount).getIntValue();
            boolean reached = true;
            // For example, limit 10, a stored 7 and an amount of 5 give 12, so the total clamps to
            // 10 and the call completes. A limit of 0 or less completes on the first match without
            // changing the total.
            if (target > 0) {
                final int next = current + added;
                if (next < target) {
                    current = next;
                    reached = false;
                }
                else {
                    current = target;
                    reached = true;
                }
                progressCode = MiscUtils.encryptInt(current);
                tracker.setProgressCode(MiscUtils.encryptInt(current));
            }
            if (reached) {
                completed = true;
                return 0;
            }
        }
        return 1;
    }
    
    @Override
    public void reset(final boolean full) {
        completed = false;
        if (full) {
            progressCode = MiscUtils.encryptInt(0);
        }
    }
}
