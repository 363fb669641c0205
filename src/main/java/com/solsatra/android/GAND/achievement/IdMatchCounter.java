/*
 * Counts evaluate calls whose subject is a District with id idFilter, or any District when
 * idFilter is -1. The count lives in progressCode, is pushed to the tracker on each step, and
 * completes the condition with a return of 0 once it reaches limit. Subjects of other types leave
 * everything unchanged and return 1.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.tween.MiscUtils;

public class IdMatchCounter extends AchievementCondition
{
    private int limit;
    private int idFilter;
    private Achievement tracker;
    
    public IdMatchCounter(final Achievement tracker, final int progressCode, final int count, final int idFilter) {
        super();
        conditionType = 2;
        this.tracker = tracker;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(count);
        this.idFilter = idFilter;
    }
    
    @Override
    public int evaluate(final Object subject, final Object data) {
        boolean reached = true;
        if (subject instanceof District && (((District)subject).getId() == idFilter || idFilter == -1)) {
            int target = MiscUtils.decryptInt(limit);
            final int decryptInt = MiscUtils.decryptInt(progressCode);
            // With a limit of 0 or less, nothing is counted and the first matching District
            // completes at once.
            if (target > 0) {
                final int next = decryptInt + 1;
                progressCode = MiscUtils.encryptInt(next);
                tracker.setProgressCode(progressCode);
                // For example, with limit 3 the third match gives next 3, which is not below 3, so
                // it completes. There is no cap, so each later match counts on and completes
                // again.
                if (next < target) {
                    reached = false;
                }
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
