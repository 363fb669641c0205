/*
 * Counts ball events that pass six filters: which ball (targetKey), the ball's index against
 * ownerType, game mode, game type, one bit of the IntBox flags, and the Arena mode picked by
 * networkMode. Each passing call adds one to progressCode. When the tracker has several
 * conditions, the step is handed to the tracker only if tracker.isAvailableTo accepts the new
 * value. Reaching limit completes the condition; it returns 0 for a single-condition tracker and
 * otherwise marks itself satisfied and returns 1. A non-full reset can seed progressCode from
 * tracker.getMinProgress.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;

public class ModeFilteredCountdown extends AchievementCondition
{
    /**
     * Compared with Ball.getIndex; -1 accepts any index.
     */
    private int ownerType;
    private int limit;
    /**
     * -1 is any ball, -2 the cue ball, -3 a solid ball; any other key names one ball found through
     * BallRenderer.findBallByColor.
     */
    private int targetKey;
    private int levelFilter;
    private int stateFilter;
    /**
     * Single-bit mask, e.g. bitIndex 3 gives 8, which matches only flags values with that bit set.
     */
    private int bitMask;
    /**
     * -1 accepts all, 0 needs neither Arena mode active, 1 the first mode and 2 the second; other
     * values never match.
     */
    private int networkMode;
    private Achievement tracker;
    
    public ModeFilteredCountdown(Achievement achievement, int progressCode, final int count, final int targetKey, final int ownerType, final int levelFilter, final int stateFilter, final int bitIndex, final int networkMode) {
        super();
        conditionType = 4;
        tracker = achievement;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(count);
        this.targetKey = targetKey;
        this.ownerType = ownerType;
        this.levelFilter = levelFilter;
        this.stateFilter = stateFilter;
        bitMask = 1 << bitIndex;
        this.networkMode = networkMode;
    }
    
    @Override
    public int evaluate(final Object subject, final Object flags) {
        active = (tracker.getConditionCount() > 1);
        // Cleared on each call so satisfied only describes the current event.
        satisfied = false;
        
        final int gameMode = OnlineMatchState.getInstance().getGameMode();
        final int gameType = OnlineMatchState.getInstance().getGameType();
        // subject must be a Ball and flags an IntBox, or the casts throw ClassCastException.
        final Ball ball = (Ball)subject;
        Ball targetBall = null;
        
        if (targetKey != -1) {
            targetBall = BallRenderer.findBallByColor(targetKey);
        }
        
        boolean equals = false;
        switch (targetKey) {
            case -1: { // match any ball
                equals = true;
                break;
            }
            case -3: { // match solid only
                equals = ball.isSolid();
                break;
            }
            case -2: { // match cue ball only
                equals = ball.isCueBall();
                break;
            }
            default: { // match one particular ball
                equals = ball.equals(targetBall);
                break;
            }
        }

        boolean matchOwner = false;
        final int ballOwnerType = ball.getIndex();
        if ((ownerType == ballOwnerType) || (ownerType == -1))
        {
            matchOwner = true;
        }
        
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
        final boolean flagMatches = (bitMask & ((IntBox)flags).getIntValue()) != 0x0;
        boolean networkMatches = false;
        switch (networkMode) {
            case -1: {
                networkMatches = true;
                break;
            }
            case 0: {
                networkMatches = (!Arena.getInstance().isSecondModeActive() && !Arena.getInstance().isFirstModeActive());
                break;
            }
            case 1: {
                networkMatches = Arena.getInstance().isFirstModeActive();
                break;
            }
            case 2: {
                networkMatches = Arena.getInstance().isSecondModeActive();
                break;
            }
            default: {
                networkMatches = false;
                break;
            }
        }
        if (equals && matchOwner && levelMatches && stateMatches && flagMatches && networkMatches) {
        
            int target = MiscUtils.decryptInt(limit);
            final int decryptInt = MiscUtils.decryptInt(progressCode);
            boolean reached = true;
            if (target > 0) {
                // progressCode is advanced even when the tracker refuses the step, so the count
                // keeps rising.
                final int next = decryptInt + 1;
                progressCode = MiscUtils.encryptInt(next);
                if (tracker.getConditionCount() > 1) {
                    if (tracker.isAvailableTo(next)) {
                        tracker.setProgressCode(progressCode);
                        reached = true;
                    }
                    else {
                        // Refused step: reported as satisfied but not reached on this call.
                        satisfied = true;
                        reached = false;
                    }
                }
                else {
                    tracker.setProgressCode(progressCode);
                    reached = true;
                }
                // This check overrides the earlier reached = true, e.g. limit 5 with a stored 3
                // gives next 4, which is not reached; the following match gives 5 and completes.
                if (next < target) {
                    reached = false;
                }
            }
            if (reached) {
                completed = true;
                // Only a single-condition tracker gets 0; a multi-condition one stays at 1 with
                // satisfied set.
                if (!active) {
                    return 0;
                }
                satisfied = true;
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
