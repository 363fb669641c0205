/*
 * Works as a one-way flag: it starts satisfied, and the first evaluate call whose game mode and
 * game type pass the filters clears satisfied. evaluate always returns 1, and completed is only
 * ever cleared. reset re-arms satisfied, so it stays false only until the next reset.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.OnlineManager;

public class FlagResetTrigger extends AchievementCondition
{
    private Achievement tracker;
    private int levelFilter;
    private int stateFilter;
    
    public FlagResetTrigger(final Achievement tracker, final int levelFilter, final int stateFilter) {
        super();
        conditionType = 12;
        this.tracker = tracker;
        // Fixed at construction, unlike the counters, which derive active from the tracker's
        // condition count on every call.
        active = true;
        satisfied = true;
        this.levelFilter = levelFilter;
        this.stateFilter = stateFilter;
    }
    
    @Override
    public int evaluate(final Object subject, final Object data) {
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
        boolean stateMatches = false;
        if (OnlineMatchState.getInstance().getGameType() != stateFilter && stateFilter != -1) {
            stateMatches = false;
        }
        else {
            stateMatches = true;
        }
        // Once cleared, satisfied stays false whatever later calls bring.
        if ((levelMatches & stateMatches) && satisfied) {
            satisfied = false;
        }
        return 1;
    }
    
    @Override
    public void reset(final boolean full) {
        completed = false;
        satisfied = true;
    }
}
