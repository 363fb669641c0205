/*
 * Adds the IntBox subject's value to a per-run total on each call whose game mode and game type
 * pass the filters. The total is capped at limit, and reaching it completes the condition with a
 * return of 0. progressCode keeps the highest total reached and is pushed to the tracker on each
 * step. reset clears the run total, and a full reset clears the best too.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;

public class SumAccumulator extends AchievementCondition
{
    private int limit;
    private int levelFilter;
    private int stateFilter;
    /**
     * Encoded total for the current run; progressCode holds the best run.
     */
    private int progress;
    private Achievement tracker;
    
    public SumAccumulator(final Achievement tracker, final int progressCode, final int count, final int levelFilter, final int stateFilter) {
        super();
        conditionType = 7;
        this.tracker = tracker;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(count);
        this.levelFilter = levelFilter;
        this.stateFilter = stateFilter;
        progress = MiscUtils.encryptInt(0);
    }
    
    @Override
    public int evaluate(final Object subject, final Object data) {
        final int gameMode = OnlineMatchState.getInstance().getGameMode();
        final int gameType = OnlineMatchState.getInstance().getGameType();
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
        boolean stateMatches = false;
        if (gameType != stateFilter && stateFilter != -1) {
            stateMatches = false;
        }
        else {
            stateMatches = true;
        }
        if (levelMatches & stateMatches) {
            final int decryptInt = MiscUtils.decryptInt(limit);
            int current = MiscUtils.decryptInt(progress);
            // The subject must be an IntBox; a negative value lowers the total.
            final int intValue = ((IntBox)subject).getIntValue();
            boolean reached = true;
            // With a limit of 0 or less nothing is added and the first matching call completes.
            if (decryptInt > 0) {
                final int next = current + intValue;
                // For example, limit 100, total 80 and value 30 give next 110, which is not below
                // 100, so the total clamps to 100 and the call completes.
                if (next < decryptInt) {
                    current = next;
                    reached = false;
                }
                else {
                    current = decryptInt;
                    reached = true;
                }
                progress = MiscUtils.encryptInt(current);
                // The best only rises, so a run restarted by reset(false) never lowers the
                // tracker's progress.
                if (current >= MiscUtils.decryptInt(progressCode)) {
                    progressCode = progress;
                }
                tracker.setProgressCode(progressCode);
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
        progress = MiscUtils.encryptInt(0);
        if (full) {
            progressCode = MiscUtils.encryptInt(0);
        }
    }
}
