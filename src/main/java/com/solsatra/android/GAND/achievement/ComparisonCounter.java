/*
 * Counts qualifying evaluate calls in a per-run counter and compares the new count with a fixed
 * limit, using the operator chosen by compareOp. Each call first checks the current game mode and
 * game type from OnlineMatchState against levelFilter and stateFilter, where -1 accepts any value
 * and mode 0 is refused while OnlineManager.withFriend is set. A matching call bumps the run
 * counter, keeps the highest count seen in progressCode and pushes that to the tracker. The
 * condition completes, returning 0, only when the comparison holds and the tracker has a single
 * condition.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;

public class ComparisonCounter extends AchievementCondition
{
    /**
     * Stored through MiscUtils.encryptInt; every read goes through decryptInt.
     */
    private int limit;
    /**
     * 0 is less than, 1 at most, 2 equal, 3 at least and 4 greater than; any other value leaves
     * the condition unmet on every call.
     */
    private int compareOp;
    private int levelFilter;
    private int stateFilter;
    /**
     * Count for the current run, kept apart from progressCode, which holds the best count reached.
     */
    private int progress;
    private Achievement tracker;
    
    public ComparisonCounter(final Achievement tracker, final int progressCode, final int count, final int compareOp, final int levelFilter, final int stateFilter) {
        super();
        conditionType = 9;
        this.tracker = tracker;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(count);
        this.compareOp = compareOp;
        this.levelFilter = levelFilter;
        this.stateFilter = stateFilter;
        progress = MiscUtils.encryptInt(0);
    }
    
    @Override
    public int evaluate(final Object subject, final Object data) {
        boolean conditionMet = false;
        // With more than one condition on the tracker this one never returns 0; satisfied carries
        // the comparison result instead.
        active = (tracker.getConditionCount() > 1);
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
            int count = MiscUtils.decryptInt(progress);
            // The count includes this call, e.g. with a stored 2, compareOp 3 and limit 3, the
            // count becomes 3 and 3 >= 3 is met.
            ++count;
            // Cleared first so satisfied only ever reflects this call's comparison.
            satisfied = false;
            switch (compareOp) {
                case 0: {
                    if (count < decryptInt) {
                        conditionMet = true;
                        satisfied = true;
                        break;
                    }
                    conditionMet = false;
                    break;
                }
                case 4: {
                    if (count > decryptInt) {
                        conditionMet = true;
                        satisfied = true;
                        break;
                    }
                    conditionMet = false;
                    break;
                }
                case 1: {
                    if (count <= decryptInt) {
                        conditionMet = true;
                        satisfied = true;
                        break;
                    }
                    conditionMet = false;
                    break;
                }
                case 2: {
                    if (count == decryptInt) {
                        conditionMet = true;
                        satisfied = true;
                        break;
                    }
                    conditionMet = false;
                    break;
                }
                case 3: {
                    if (count >= decryptInt) {
                        conditionMet = true;
                        satisfied = true;
                        break;
                    }
                    conditionMet = false;
                    break;
                }
            }
            progress = MiscUtils.encryptInt(count);
            // progressCode only rises, so a run restarted by reset(false) from 0 doesn't lower the
            // progress the tracker shows.
            if (count >= MiscUtils.decryptInt(progressCode)) {
                // Both fields use the same encoding, so the encoded value is copied as is.
                progressCode = progress;
            }
            tracker.setProgressCode(progressCode);
            if (conditionMet && !active) {
                completed = true;
                return 0;
            }
        }
        return 1;
    }
    
    @Override
    public void reset(final boolean full) {
        completed = false;
        satisfied = false;
        progress = MiscUtils.encryptInt(0);
        if (full) {
            progressCode = MiscUtils.encryptInt(0);
        }
    }
}
