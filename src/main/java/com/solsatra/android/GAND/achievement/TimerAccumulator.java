/*
 * Each call whose game mode and game type pass the filters adds the frame time to the run total in
 * progress. The total is clamped to limit, and reaching it completes the condition with a return
 * of 0. progressCode holds the best run in whole seconds and is pushed to the tracker after every
 * step. reset clears the run total; a full reset also clears the best.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

/**
 * Adds GLLib.getFrameTime() to a run total in milliseconds on each matching call. It completes when the
 * total reaches the limit in seconds.
 */
public class TimerAccumulator extends AchievementCondition
{
    /**
     * Kept in milliseconds, e.g. 90 seconds is stored as 90000.
     */
    private int limit;
    private int levelFilter;
    private int stateFilter;
    private int progress;
    private Achievement tracker;
    
    public TimerAccumulator(final Achievement tracker, final int progressCode, final int seconds, final int levelFilter, final int stateFilter) {
        super();
        conditionType = 8;
        this.tracker = tracker;
        this.progressCode = progressCode;
        limit = MiscUtils.encryptInt(seconds * 1000);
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
            int elapsed = MiscUtils.decryptInt(progress);
            boolean reached = true;
            // With a limit of 0 or less no time is added and the first matching call completes.
            if (decryptInt > 0) {
                final int next = elapsed + GLLib.getFrameTime();
                // For example, limit 5000, elapsed 4980 and a frame of 40 give 5020, so elapsed
                // clamps to 5000 and the call completes.
                if (next < decryptInt) {
                    elapsed = next;
                    reached = false;
                }
                else {
                    elapsed = decryptInt;
                    reached = true;
                }
                progress = MiscUtils.encryptInt(elapsed);
                // progressCode is kept in seconds, progress in milliseconds
                if (elapsed >= MiscUtils.decryptInt(progressCode) * 1000) {
                    // Integer division truncates, e.g. 2750 ms stores 2. It only runs once elapsed
                    // reaches the stored seconds times 1000, so the stored seconds never fall.
                    progressCode = MiscUtils.encryptInt(MiscUtils.decryptInt(progress) / 1000);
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
