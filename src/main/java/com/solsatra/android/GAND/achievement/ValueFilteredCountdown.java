/*
 * Counts calls whose IntBox subject equals valueFilter (-1 accepts any value) while the game mode
 * passes the level filter. The count is stored in progressCode, and each step is sent to the
 * tracker. Reaching limit sets completed and satisfied and returns 0. reset(false) keeps the
 * count; only a full reset clears it.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;

public class ValueFilteredCountdown extends AchievementCondition
{
    private int limit;
    private int valueFilter;
    private int levelFilter;
    private Achievement tracker;
    
    public ValueFilteredCountdown(final Achievement tracker, final int progressCode, final int count, final int valueFilter, final int levelFilter) {
        super();
        conditionType = 5;
        this.tracker = tracker;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(count);
        this.valueFilter = valueFilter;
        this.levelFilter = levelFilter;
    }
    
    @Override
    public int evaluate(final Object subject, final Object data) {
        boolean reached = true;
        // Updated on each call but has no effect on what this evaluate returns.
        active = (tracker.getConditionCount() > 1);
        if (tracker.getCategory() == 18466) {
            MiscUtils.logMessage("");
        }
        final int gameMode = OnlineMatchState.getInstance().getGameMode();
        boolean levelMatches = false;
        if (gameMode != levelFilter && levelFilter != -1) {
            levelMatches = false;
        }
        else if (gameMode == 0 && OnlineManager.withFriend) {
            levelMatches = false;
        }
        else {
            levelMatches = true;
        }
        boolean valueMatches = false;
        // The subject is cast on every call, even when the level filter fails.
        if (((IntBox)subject).getIntValue() != valueFilter && valueFilter != -1) {
            valueMatches = false;
        }
        else {
            valueMatches = true;
        }
        if (valueMatches & levelMatches) {
            int target = MiscUtils.decryptInt(limit);
            final int decryptInt = MiscUtils.decryptInt(progressCode);
            // A limit of 0 or less completes on the first match without counting.
            if (target > 0) {
                final int next = decryptInt + 1;
                progressCode = MiscUtils.encryptInt(next);
                tracker.setProgressCode(MiscUtils.encryptInt(next));
                // There is no cap, e.g. with limit 2 the second match completes and the third
                // gives 3 and completes again.
                if (next < target) {
                    reached = false;
                }
            }
            if (reached) {
                completed = true;
                satisfied = true;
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
