/*
 * Decides when to show a rate prompt during play. A caller arms it with a count of arrivals
 * (`setRemainingCount`) and a time budget (`setTimeLeftMs`), and `update`, called every frame,
 * counts both down while the current game state is `MainState` or `DistrictScreen`. Once both are
 * used up, a 2000 ms delay runs, and then a three-button message box appears if online features
 * are enabled. Nothing counts until `launchCount` reaches 2, and after the dialog appears the
 * timer stays idle until `reset` is called. `create` must run before `getInstance` returns
 * anything other than null.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.LoadingState;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.CloudSyncAction;
import com.solsatra.android.GAND.world.World;
import com.solsatra.gllib.GLLib;

public class RatePromptTimer
{
    /**
     * Null until create runs; getInstance returns this field directly and never creates it.
     */
    private static RatePromptTimer instance = null;

    /**
     * Captured once when the timer is constructed; hasActiveTrigger checks whether the current
     * game state is either of these two.
     */
    private LoadingState[] triggerStates = new LoadingState[] {
            MainState.getInstance(), DistrictScreen.getInstance() };

    /**
     * update does nothing while this is below 2; updateLaunchCount sets it to 0 or 2, and
     * incrementLaunchCount adds one.
     */
    private int launchCount;

    /**
     * Frame-time countdown before the prompt appears; it is armed at 2000 when both conditions are
     * met, and set to 0 when the player leaves a trigger state.
     */
    private long delayMs;
    /**
     * Set only when the box is actually shown; it then blocks update and canShowPrompt until reset
     * clears it.
     */
    private boolean dialogShown;

    private boolean paused = false;
    private boolean suspended = false;

    public void setPaused( boolean paused )
    {
        this.paused = paused;
    }

    public void setSuspended( boolean suspended )
    {
        this.suspended = suspended;
    }

    private long timeLeftMs = 0;
    private int remainingCount = 0;
    /**
     * Remembers the state seen on the last counting step, so remainingCount drops once per change
     * of state rather than once per frame.
     */
    private LoadingState lastTriggerState = null;

    // ====================

    public static void create()
    {
        ensureInstance();
    }

    private static synchronized void ensureInstance()
    {
        if( instance == null )
        {
            instance = new RatePromptTimer();
        }
    }

    public static RatePromptTimer getInstance()
    {
        return instance;
    }

    // ====================

    private RatePromptTimer()
    {
    }

    // ====================

    private boolean canShowPrompt()
    {
        // Every condition must hold at once: timeLeftMs 0, remainingCount 0 and MainState current
        // give true, while a remainingCount of 1 gives false.
        return !dialogShown && !paused && timeLeftMs <= 0 && remainingCount == 0 && hasActiveTrigger();
    }

    private void showRatePrompt()
    {
        // If this check fails, dialogShown stays false but delayMs is already spent, so nothing
        // shows until a setter or a new arrival arms the delay again.
        if( OnlineManager.enabled && OnlineManager.isOnlineEnabled() )
        {
            dialogShown = true;
            LayerManager.addMessageBoxThreeButtons( 52, Strings.getString( 111 ), Strings.getString( 112 ),
                    new CloudSyncAction( true, false ),
                    new CloudSyncAction( false, false ),
                    new CloudSyncAction( false, true ) );
        }
    }

    // ====================

    private boolean hasActiveTrigger()
    {
        boolean result = false;

        for( int i = 0, n = triggerStates.length; i < n; i++ )
        {
            if( GameStateManager.getInstance().isSameState( triggerStates[i] ) )
            {
                result = true;
                break;
            }
        }

        return result;
    }

    // ====================

    public void updateLaunchCount( boolean isCampaignReset )
    {
        // Starts from 0; 2 is exactly the threshold update needs, so a campaign reset or a
        // provider whose isFlagD is false makes the timer eligible at once.
        launchCount = 0;

        if( isCampaignReset || (ManagerHolder.getProvider() != null && !ManagerHolder.getProvider().isFlagD()) )
        {
            launchCount = 2;
        }
    }

    public void setRemainingCount( int val )
    {
        remainingCount = val;

        // Arms the delay only if the time condition is already met, so whichever counter finishes
        // last starts the 2000 ms wait.
        if( timeLeftMs <= 0 )
        {
            delayMs = 2000;
        }
    }

    public void setTimeLeftMs( long val )
    {
        timeLeftMs = val;

        if( remainingCount <= 0 )
        {
            delayMs = 2000;
        }
    }

    public int getRemainingCount()
    {
        return remainingCount;
    }

    public long getTimeLeftMs()
    {
        return timeLeftMs;
    }

    public boolean isPaused()
    {
        return paused;
    }

    // ====================

    public void suspend()
    {
        setSuspended( true );
    }

    public void incrementLaunchCount()
    {
        launchCount++;
    }

    public void resetLaunchCount()
    {
        updateLaunchCount( false );
    }

    public void reset()
    {
        timeLeftMs = 0;
        remainingCount = 0;
        dialogShown = false;
    }

    public void update()
    {
        World world = ManagerHolder.getProvider();

        // Any of these freezes both counters; a provider whose isFlagD is false blocks here even
        // though updateLaunchCount treats it as eligible.
        if( suspended || paused || dialogShown || (world != null && !world.isFlagD()) || launchCount < 2 )
        {
            return;
        }

        boolean isOnTriggerState = hasActiveTrigger();

        // Counts arrivals: switching from DistrictScreen to MainState takes remainingCount from 2
        // to 1, while staying in MainState for many frames changes nothing.
        if( remainingCount > 0 && GameStateManager.getInstance().getCurrentState() != lastTriggerState )
        {
            lastTriggerState = GameStateManager.getInstance().getCurrentState();

            if( isOnTriggerState )
            {
                remainingCount -= 1;

                if( remainingCount <= 0 && canShowPrompt() )
                {
                    delayMs = 2000;
                }
            }
            else
            {
                // Moving to a non-trigger state cancels any delay already armed.
                delayMs = 0;
            }
        }

        // Time runs down only while a trigger state is current; with timeLeftMs 500 and 16 ms
        // frames, it reaches zero on the 32nd frame.
        if( isOnTriggerState && timeLeftMs > 0 )
        {
            timeLeftMs -= GLLib.getFrameDeltaMs();

            if( timeLeftMs <= 0 && canShowPrompt() )
            {
                delayMs = 2000;
            }
        }

        if( isOnTriggerState && delayMs > 0 )
        {

            // Armed at 2000, the prompt appears on the frame where the summed deltas reach 2000,
            // provided canShowPrompt still holds then.
            delayMs -= GLLib.getFrameDeltaMs();

            if( delayMs <= 0 && canShowPrompt() )
            {
                showRatePrompt();
            }
        }
    }

}
