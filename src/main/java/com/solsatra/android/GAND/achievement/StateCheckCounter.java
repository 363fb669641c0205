/*
 * Counts calls that pass four filters: game mode, game type, difficulty, and whether the match is
 * online. Each passing call adds one to progressCode; for a multi-condition tracker the step is
 * handed over only if tracker.isAvailableTo accepts it. Reaching limit sets completed and
 * satisfied and returns 0 whatever the tracker's condition count. reset(false) seeds progressCode
 * from getMinProgress for visible type-2 trackers.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;

public class StateCheckCounter extends AchievementCondition
{
    private int limit;
    private int levelFilter;
    private int stateFilter;
    /**
     * Compared with PowerUpConfig.getDifficulty; -1 accepts any value.
     */
    private int modeFilter;
    /**
     * 2 accepts any match, 1 only online, 0 only offline; other values, -1 included, never match.
     */
    private int networkFilter;
    private Achievement tracker;
    
    public StateCheckCounter(final Achievement tracker, final int progressCode, final int count, final int levelFilter, final int stateFilter, final int modeFilter, final int networkFilter) {
        super();
        conditionType = 3;
        this.tracker = tracker;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(count);
        this.levelFilter = levelFilter;
        this.stateFilter = stateFilter;
        this.modeFilter = modeFilter;
        this.networkFilter = networkFilter;
    }
    
    @Override
    public int evaluate(final Object subject, final Object data) {
        boolean reached = true;
        
        // Updated on each call but has no effect on what this evaluate returns.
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
        // Outside game mode 2 the difficulty is taken as -1, so a modeFilter other than -1 can
        // only match in mode 2.
        final int difficulty = (gameMode == 2) ? PowerUpConfig.getDifficulty() : -1;
        boolean modeMatches = false;
        if (difficulty != modeFilter && modeFilter != -1) {
            modeMatches = false;
        }
        else {
            modeMatches = true;
        }

        boolean networkMatches = false;
        if ((this.networkFilter == 2) || ((this.networkFilter == 1) && OnlineMatchState.getInstance().isOnlineMatch()) || ((this.networkFilter == 0) && !OnlineMatchState.getInstance().isOnlineMatch()))
        {
            networkMatches = true;
        }
        else
        {
            networkMatches = false;
        }

        if (levelMatches & stateMatches & modeMatches & networkMatches)
        {
            final int decryptInt = MiscUtils.decryptInt(limit);
            final int decryptInt2 = MiscUtils.decryptInt(progressCode);
            if (decryptInt > 0) {
                final int next = decryptInt2 + 1;
                progressCode = MiscUtils.encryptInt(next);
                if (tracker.getConditionCount() > 1) {
                    if (tracker.isAvailableTo(next)) {
                        tracker.setProgressCode(progressCode);
                    }
                    else {
                        // The count still rose in progressCode, but completion is blocked on this
                        // call.
                        reached = false;
                    }
                }
                else {
                    tracker.setProgressCode(progressCode);
                }
                // For example, limit 2 with a stored 1 gives next 2, which is not below 2, so the
                // call completes unless the tracker refused the step.
                if (next < decryptInt) {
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
        satisfied = false;
        if (full) {
            progressCode = MiscUtils.encryptInt(0);
        }
        else if (tracker.getType() == 2 && !tracker.isHidden()) {
            progressCode = MiscUtils.encryptInt(tracker.getMinProgress());
        }
    }
}
