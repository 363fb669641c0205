/*
 * Works as a one-way flag: it starts satisfied, and the first call whose game mode and game type
 * pass the filters and whose IntBox subject holds a value below zero clears it. evaluate always
 * returns 1 and never sets completed; reset re-arms satisfied for the next pass.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;

public class NegativeValueFlagTrigger extends AchievementCondition
{
    private Achievement tracker;
    private int levelFilter;
    private int stateFilter;
    
    public NegativeValueFlagTrigger(final Achievement tracker, final int levelFilter, final int stateFilter) {
        super();
        conditionType = 11;
        this.tracker = tracker;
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
        // & binds tighter than &&, so both filters are combined first; when they fail, && stops
        // before the subject is cast, so a non-IntBox subject only throws on a matching mode and
        // type.
        if (levelMatches & stateMatches && ((IntBox)subject).getIntValue() < 0 && satisfied) {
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
