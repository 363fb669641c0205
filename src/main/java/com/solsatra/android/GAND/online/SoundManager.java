/*
 * Wraps the gllib sound engine with game-level rules for playing sounds. Gameplay events play
 * randomized variants, panned by the ball's projected horizontal velocity. The class tracks one
 * current music track plus a list of active effect ids, used for stopping sounds and changing
 * their volume. create must run first because its constructor allocates that list. initialize then
 * starts the engine and applies the volume and enable settings stored before it ran. Music goes
 * through playTrack, which fades out the previous track, while effects go through playSoundRaw.
 * updateRandomSound plays a random ambient clip every few seconds and avoids the three most recent
 * picks.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.EffectSprite;
import com.solsatra.android.GAND.gameplay.Pocket;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.StartupState;
import com.solsatra.android.GAND.tween.IntList;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;

public class SoundManager
{
    // ===== CONSTANTS =====

    private static SoundManager   instance  = null;

    /**
     * Id of the track started by playTrack, or -1 after stopAndClear or resetSoundState(false);
     * updateMusic and setPlayVolume act on it.
     */
    private static int            currentSoundId;

    /**
     * updateRandomSound adds frame time to randomElapsedMs until it reaches randomIntervalMs. The
     * interval starts at 0, so before resetRandomTimer runs, the first update plays at once.
     */
    private static int            randomIntervalMs;
    private static int            randomElapsedMs;

    /**
     * Volume for music and any sounds excepting the sound effects.
     */
    private static int            playVolume               = 100;

    /**
     * Volume for the sound effects.
     */
    private static int            effectVolume             = 100;

    /**
     * Play volume value waiting to be set after initialization.
     */
    private static int            play_volume   = -1;

    /**
     * Effect volume value waiting to be set after initialization.
     */
    private static int            effect_volume = -1;

    /**
     * Sound enabled value waiting to be set after initialization.
     */
    private static boolean        sound_on       = true;

    /**
     * Tells if the class was initialized
     */
    private static boolean        needInit       = false;

    /**
     * Each holds the array index last picked for its category, not a sound id, and is passed back
     * as lastId so the next pick differs.
     */
    private static int            ambientSoundId, eventRSoundId, eventJSoundId, nearLowSoundId,
            nearMidSoundId, nearHighSoundId, farLowSoundId, farMidSoundId, farHighSoundId,
            situationLowSoundId, situationMidSoundId, situationHighSoundId,
            situationLowAltSoundId, situationMidAltSoundId, situationHighAltSoundId,
            bonusLowSoundId, bonusMidSoundId, bonusHighSoundId, eventDSoundId;

    /**
     * Sound ids, not handles, that playSoundRaw started successfully, with no duplicates; assigned
     * only in the constructor, so create must precede any playback or volume call.
     */
    private static IntList        activeSounds;

    /**
     * The last three indexes into randomIds, oldest first; -1 marks an empty slot.
     */
    private static int[]          recentIds       = new int[] { -1, -1, -1 };

    private static final int[]    noRepeatIds     = {};
    private static final int[]    ambientIds      = { 2, 3, 4, 5, 6, 7, 8 };
    private static final int[]    eventRIds       = { 49, 50, 51 };
    private static final int[]    eventJIds       = { 37, 38, 39 };
    private static final int[]    nearLowIds      = { 34, 35, 36 };
    private static final int[]    nearMidIds      = { 28, 29, 30 };
    private static final int[]    nearHighIds     = { 31, 32, 33 };
    private static final int[]    farLowIds       = { 46, 47, 48 };
    private static final int[]    farMidIds       = { 40, 41, 42 };
    private static final int[]    farHighIds      = { 43, 44, 45 };
    private static final int[]    situationLowIds = { 81, 82, 83 };
    private static final int[]    situationMidIds = { 75, 76, 77 };
    private static final int[]    situationHighIds      = { 78, 79, 80 };
    private static final int[]    situationLowAltIds    = { 72, 73, 74 };
    private static final int[]    situationMidAltIds    = { 66, 67, 68 };
    private static final int[]    situationHighAltIds   = { 69, 70, 71 };
    private static final int[]    bonusLowIds     = { 58, 59, 60 };
    private static final int[]    bonusMidIds     = { 52, 53, 54 };
    private static final int[]    bonusHighIds    = { 55, 56, 57 };
    private static final int[]    eventDIds       = { 62, 63, 64 };

    private static final int[]    randomIds       = { 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27 };
    private static final int[]    pairIds         = { 11, 12 };
    private static final int[]    specialIds      = { 87, 88, 98, 99, 100, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112 };

    private static final int[]    allIds          = { 0, 1, 9, 10, 13, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
            40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
            52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64,
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
            78, 79, 80, 81, 82, 83, 84, 85, 86, 89, 90, 91, 92,
            93, 94, 95, 96, 97, 101, 113 };

    // ===== MEMBERS =====
    public static boolean         distanceSoundPlayed = false, bonusSoundPlayed = false;

    // ===== CONSTRUCTOR =====
    private SoundManager()
    {
        activeSounds = new IntList( 20 );
    }

    /**
     * Play a random sound from a list filtering out directly consecutive equal values.
     * @param sounds
     *            - All possible sounds to be played.
     * @param lastId
     *            - Index of the last played sound.
     * @param pan
     *            - Indicates panning from -100 to 100
     * @param keepHas2D
     *            - Plays the sound at the effect volume when true, at the play volume otherwise.
     * @return - The index of the played sound.
     */
    private static final int pickDifferentId( int[] sounds, int lastId, int pan, boolean keepHas2D )
    {
        // Redraws until the index differs from lastId; with three variants and lastId 1, only 0 or
        // 2 can come back.
        int index;
        do
        {
            index = MiscUtils.randomIntInRange( 0, sounds.length - 1 );
        }
        while( index == lastId );
        playSoundRaw( sounds[index], pan, keepHas2D ? effectVolume : playVolume );
        return index;
    }

    public static void playNearSound( float distance, Ball p )
    {
        // The ball's velocity is projected to screen space, and its x becomes a pan from -100 to
        // 100.
        int pan = toVolume( BallRenderer.project( p.velocity ).x );

        // With a special ball present, the first call plays one distance-based clip and sets
        // distanceSoundPlayed. Later calls stay silent until elapsedTime passes 800, after which
        // the regular variants play. This class never clears the flag.
        if( Arena.getInstance().hasSpecialBall && !distanceSoundPlayed )
        {
            // Uses the same bands as the variant arrays: 0.3 gives 96, 0.6 gives 97 and 1.2 gives
            // 95.
            int soundId = distance < 0.4f ? 96 : distance < 0.9f ? 97 : 95;
            distanceSoundPlayed = true;
            playSoundRaw( soundId, pan, effectVolume );
        }
        else if( !Arena.getInstance().hasSpecialBall || (Arena.getInstance().hasSpecialBall && Arena.getInstance().elapsedTime > 800) )
        {
            if( distance < 0.4f )
            {
                nearLowSoundId = pickSoundId( nearLowIds, nearLowSoundId, pan );
            }
            else if( distance < 0.9f )
            {
                nearMidSoundId = pickSoundId( nearMidIds, nearMidSoundId, pan );
            }
            else
            {
                nearHighSoundId = pickSoundId( nearHighIds, nearHighSoundId, pan );
            }
        }
    }

    public static void playFarSound( float distance, Ball p )
    {
        int pan = toVolume( BallRenderer.project( p.velocity ).x );

        // Same distance bands as playNearSound, but with no special-ball gating.
        if( distance < 0.4f )
        {
            farLowSoundId = pickSoundId( farLowIds, farLowSoundId, pan );
        }
        else if( distance < 0.9f )
        {
            farMidSoundId = pickSoundId( farMidIds, farMidSoundId, pan );
        }
        else
        {
            farHighSoundId = pickSoundId( farHighIds, farHighSoundId, pan );
        }
    }

    public static void playBonusSound( float distance, Ball p )
    {
        int pan = toVolume( BallRenderer.project( p.velocity ).x );

        if( distance < 0.4f )
        {
            bonusLowSoundId = pickSoundId( bonusLowIds, bonusLowSoundId, pan );
        }
        else if( distance < 0.9f )
        {
            bonusMidSoundId = pickSoundId( bonusMidIds, bonusMidSoundId, pan );
        }
        else
        {
            bonusHighSoundId = pickSoundId( bonusHighIds, bonusHighSoundId, pan );
        }

        // The firstBubble ball gets an extra clip at centre pan on top of the variant.
        if( p.equals( Arena.getInstance().firstBubble ) )
        {
            playSoundId( 113 );
        }
    }

    public static void playEventDSound( Ball p )
    {
        int pan = toVolume( BallRenderer.project( p.velocity ).x );
        eventDSoundId = pickSoundId( eventDIds, eventDSoundId, pan );
    }

    public static void playSituationSound( float power, boolean picked, boolean playerPlayed, Vector2 spin, Ball p )
    {
        int  pan = toVolume( BallRenderer.project( p.velocity ).x );
        // Any non-zero spin selects the Alt arrays below.
        boolean hasSpin = !spin.isEqualTo( Vector2.ZERO );

        // A picked shot uses one fixed clip per power band, at centre pan, instead of random
        // variants; power 50 plays 84.
        if( picked )
        {
            if( power < 30f )
            {
                playSoundId( 86 ); // Low
            }
            else if( power < 65 )
            {
                playSoundId( 84 ); // Mid
            }
            else
            {
                playSoundId( 85 ); // High
            }
        }
        else
        {
            // Bands are below 30, below 65, and the rest; power 70 with spin picks from
            // situationHighAltIds.
            if( power < 30 )
            {
                if( hasSpin )
                {
                    situationLowAltSoundId = pickSoundId( situationLowAltIds, situationLowAltSoundId, pan );
                }
                else
                {
                    situationLowSoundId = pickSoundId( situationLowIds, situationLowSoundId, pan );
                }
            }
            else if( power < 65 )
            {
                if( hasSpin )
                {
                    situationMidAltSoundId = pickSoundId( situationMidAltIds, situationMidAltSoundId, pan );
                }
                else
                {
                    situationMidSoundId = pickSoundId( situationMidIds, situationMidSoundId, pan );
                }
            }
            else
            {
                if( hasSpin )
                {
                    situationHighAltSoundId = pickSoundId( situationHighAltIds, situationHighAltSoundId, pan );
                }
                else
                {
                    situationHighSoundId = pickSoundId( situationHighIds, situationHighSoundId, pan );
                }
            }
        }
    }

    public static final void playEventRSound( EffectSprite p )
    {
        int pan = toVolume( BallRenderer.project( p.velocity ).x );
        eventRSoundId = pickSoundId( eventRIds, eventRSoundId, pan );
    }

    public static final void playEventJSound( Pocket p )
    {
        int pan = toVolume( BallRenderer.project( p.velocity ).x );
        eventJSoundId = pickSoundId( eventJIds, eventJSoundId, pan );
    }

    /**
     * Picks a different sound from a list while avoiding playing the same sound as before.
     */
    private static final int pickSoundId( int[] arr, int lastId, int pan )
    {
        // Event variants are played at the effect volume.
        return pickDifferentId( arr, lastId, pan, true );
    }

    /**
     * When val is new, this shifts the queue and returns true: {-1,-1,5} plus 7 becomes {-1,5,7}.
     * Adding 5 then returns false and leaves the queue unchanged.
     */
    private static final boolean addRecentId( int val )
    {
        // FIFO queue. The value is rejected if already present in the queue.
        boolean present = false;

        for( int i = 0; i < recentIds.length; i++ )
        {
            if( recentIds[i] == val )
            {
                present = true;
                break;
            }
        }

        if( !present )
        {
            for( int i = 0 ; i < recentIds.length-1; i++ )
            {
                if( i+1 < recentIds.length )
                {
                    recentIds[i] = recentIds[i+1];
                }
            }

            recentIds[recentIds.length-1] = val;
            return true;
        }

        return false;
    }

    /**
     * Loads one single sound.
     */
    public static final void loadSound( int soundId )
    {
        try
        {
            GLLib.debugLog( "--- LOADING SOUND " + soundId );
            // Skips ids the engine already holds, so repeated calls are cheap; a failure is only
            // logged.
            if( !com.solsatra.gllib.sound.SoundManager.isLoaded( soundId ) )
            {
                com.solsatra.gllib.sound.SoundManager.preloadSound( "/SP", soundId );
            }
        }
        catch( Exception err )
        {
            GLLib.debugLog( "----- SOUND NOT LOADED :/ ...." );
            err.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent create calls build one instance; later calls only log.
     */
    private static final synchronized void ensureInstance()
    {
        if( instance == null )
        {
            instance = new SoundManager();
        }
        else
        {
            GLLib.debugLog( instance.getClass().getName() + " singleton already created." );
        }
    }

    // ===== PUBLIC METHODS =====
    public static final void create()
    {
        ensureInstance();
    }

    /**
     * Stops all sounds, plays either the alert sound or a random ambient sound, then the menu sound.
     */
    public static final void restartAmbient( boolean playAlert )
    {
        // Everything is stopped first so the new alert or ambient clip doesn't overlap the old
        // sounds.
        stopAndClear();

        if( playAlert )
        {
            playAlertSound();
        }
        else
        {
            // Ambient clips play at play volume with centre pan.
            ambientSoundId = pickDifferentId( ambientIds, ambientSoundId, 0, false );
        }

        // Track 14 goes through playTrack, which plays it at the effect volume.
        playMenuSound();
    }

    public static final boolean isNoRepeatId( int soundId )
    {
        boolean isNoRep = false;

        for( int i = 0; i < noRepeatIds.length; i++ )
        {
            if( soundId == noRepeatIds[i] )
            {
                isNoRep = true;
                break;
            }
        }

        return isNoRep;
    }

    /**
     * Plays a sound at the effect volume.
     * @param i
     *            Sound ID
     * @return Sound HANDLE
     */
    public static final int playSoundId( int i )
    {
        return playSoundRaw( i, 0, effectVolume );
    }

    public static final void playSound( int i )
    {
        playTrack( i, 0 );
    }

    public static final boolean isSoundLoaded( int i )
    {
        return com.solsatra.gllib.sound.SoundManager.isSoundPlaying( i );
    }

    public static final void setEffectVolume( int vol )
    {
        // needInit turns true once initialize has started the engine; before that, the value is
        // only stored in effect_volume for initialize to apply.
        if( needInit )
        {
            effectVolume = vol;

            // Set the volume for sounds which are currently played.
            for( int i = 0; i < activeSounds.size(); i++ )
            {
                // Only ids recorded by playSoundRaw are updated; the music track started by
                // playTrack is not in that list.
                com.solsatra.gllib.sound.SoundManager.setVolumeDefault( activeSounds.get( i ), vol );
            }
        }
        else
        {
            effect_volume = vol;
        }
    }

    public static final void setPlayVolume( int vol )
    {
        if( needInit )
        {
            playVolume = vol;
            try
            {
                // Engine exceptions are swallowed; playVolume keeps the new value either way.
                com.solsatra.gllib.sound.SoundManager.setSoundVolume( currentSoundId, vol, 1 );
            }
            catch( Exception e )
            {
            }

        }
        else
        {
            play_volume = vol;
        }
    }

    public static final int getEffectVolume()
    {
        return effectVolume;
    }

    public static final int getPlayVolume()
    {
        return playVolume;
    }

    public static final void setSoundEnabled( boolean val )
    {
        // Before initialize the flag is only stored; afterwards it goes straight to the engine.
        if( !needInit )
        {
            sound_on = val;
        }
        else
        {
            com.solsatra.gllib.sound.SoundManager.setSoundEnabled( val );
        }
    }

    public static final int playWithVolume( int soundId, int vol )
    {
        // Plays at centre pan with a volume chosen by the caller; the id is tracked in
        // activeSounds like any effect.
        return playSoundRaw( soundId, 0, vol );
    }

    public static final void pauseSounds()
    {
        com.solsatra.gllib.sound.SoundManager.pauseAll();
    }

    public static final void resumeSounds()
    {
        com.solsatra.gllib.sound.SoundManager.resumeAll();
    }

    public static final void updateMusic()
    {
        // The track is cut at once, then restarted only outside StartupState. It also needs either
        // an unloaded layer manager, or layer 71 inactive together with a non-OnlineMatchState
        // state or an active layer 72.
        stopCurrentSound( 0 );

        if( (!LayerManager.isLoaded() ||
            (!GameStateManager.getInstance().isSameState( OnlineMatchState.getInstance() ) || LayerManager.isActiveLayer( LayerManager.getLayer( 72 ) )) &&
            !LayerManager.isActiveLayer( LayerManager.getLayer( 71 ) )) &&
            GameStateManager.getInstance().getCurrentState() != StartupState.getInstance() )
        {
            playSound( currentSoundId );
        }
    }

    public static final void playTrack( int id, int time )
    {
        // Ignores -1, meaning no track, and any id the engine reports as playing, so requesting
        // the running track doesn't restart it.
        if( id == -1 || isSoundLoaded( id ) )
        {
            return;
        }

        // The old track fades out over 1000 ms while the new one starts.
        stopCurrentWithFade();

        if( OnlineMatchState.getInstance().isCanCancel() && isNoRepeatId( id ) )
        {
            GLLib.vibrate( 150 );
        }

        // currentSoundId changes only when the engine returns a handle other than -1, so a failed
        // start leaves the previous id in place.
        if( com.solsatra.gllib.sound.SoundManager.playSound( id, id == 14 ? effectVolume : playVolume, time ) != -1 )
        {
            currentSoundId = id;
        }
    }

    public static final int playSoundRaw( int soundId, int pan, int vol )
    {
        if( soundId == 109 )
        {
            GLLib.debugLog( "----- SELECT...." );
        }

        // Vibrates for 150 ms when the match state allows cancelling and the id is in noRepeatIds.
        if( OnlineMatchState.getInstance().isCanCancel() && isNoRepeatId( soundId ) )
        {
            GLLib.vibrate( 150 );
        }

        int handle = com.solsatra.gllib.sound.SoundManager.playSoundWithVolume( soundId, vol, 0, pan );
        // The id is recorded only on success and only once, so later stops and volume changes
        // visit each id one time.
        if( handle != -1 && !activeSounds.contains( soundId ) )
        {
            activeSounds.add( soundId );
        }
        return handle;
    }

    public static final void stopActiveSounds()
    {
        stopSoundList( activeSounds );
    }

    private static final void stopSoundList( IntList list )
    {
        stopSoundListFaded( list, 1000 ); // 1 second of fade
    }

    private static final void stopSoundListFaded( IntList list, int time )
    {
        // Walks the list from the end and then empties it, so the same list can be filled again.
        for( int i = list.size() - 1; i >= 0; i-- )
        {
            stopSoundFaded( list.get( i ), time );
        }

        list.clear();
    }

    public static final void stopSoundFaded( int handle, int time )
    {
        com.solsatra.gllib.sound.SoundManager.stopSound( handle, time );
    }

    public static final void stopSoundWithFade( int soundId )
    {
        stopSoundFaded( soundId, 1000 );
    }

    /**
     * Stop the current sound playing.
     * @param time
     *            - Time to fade out.
     */
    public static final void stopCurrentSound( int time )
    {
        stopSoundFaded( currentSoundId, time );
    }

    public static final void stopCurrentWithFade()
    {
        stopCurrentSound( 1000 );
    }

    public static final void clearSoundState()
    {
        resetSoundState( false );
    }

    /**
     * Stops and clear all sounds.
     */
    public static final void stopAndClear()
    {
        // Active effects stop at once with no fade while the track fades over a second; with
        // currentSoundId at -1, updateMusic has no track to restart.
        stopSoundListFaded( activeSounds, 0 );
        stopCurrentWithFade();
        currentSoundId = -1;
        activeSounds.clear();
    }

    /**
     * Reset Play current & active sounds.
     */
    public static final void resetSoundState( boolean clearOnly )
    {
        // With clearOnly true the track id survives, so a later updateMusic can start that track
        // again.
        com.solsatra.gllib.sound.SoundManager.stopAll();

        if( !clearOnly )
        {
            currentSoundId = -1;
        }

        activeSounds.clear();
    }

    /**
     * Plays the alert sound.
     */
    public static final void playAlertSound()
    {
        // The alert uses play volume rather than effect volume and, like other raw plays, enters
        // activeSounds.
        playSoundRaw( 9, 0, playVolume );
    }

    /**
     * Converts a horizontal position to a pan value between -100 and 100.
     */
    private static final int toVolume( float f )
    {

        // mapRange scales x between the two cell values onto -100..100, and clamp pins positions
        // outside that span to the ends.
        return (int)MathUtils.clamp( MiscUtils.mapRange( f, LevelManager.getCell( 0, 10, 5 ), LevelManager.getCell( 0, 9, 5 ), -100f, 100f ), -100f, 100f );
    }

    private static final int playRandomAmbient()
    {
        int lastId;
        // Retries until addRecentId accepts an index, so the last three picks never repeat; the
        // queue stores indexes, and the clip plays at effect volume.
        do
        {
            lastId = MiscUtils.randomIntInRange( 0, randomIds.length - 1 );
        }
        while( !addRecentId( lastId ) );

        playSoundId( randomIds[lastId] );

        return lastId;
    }

    public static final void updateRandomSound()
    {
        randomElapsedMs += GLLib.frameDeltaMs;
        // The timer restarts only after a clip plays, with a new interval drawn from
        // randomIntInRange(4000, 12000).
        if( randomElapsedMs >= randomIntervalMs )
        {
            playRandomAmbient();
            resetRandomTimer();
        }
    }

    public static final void resetRandomTimer()
    {
        randomElapsedMs = 0;
        randomIntervalMs = MiscUtils.randomIntInRange( 4000, 12000 );
    }

    public static final void initialize()
    {
        try
        {

            com.solsatra.gllib.sound.SoundManager.init( "/19" );

            // The engine starts muted, and needInit is set before the stored values are replayed
            // through the setters. The setters then take the live path instead of storing the
            // values again.
            com.solsatra.gllib.sound.SoundManager.setSoundEnabled( false );
            needInit = true;

            if( sound_on )
            {
                setSoundEnabled( true );
            }

            // -1 means no volume was requested before initialize, so the default of 100 stays.
            if( effect_volume >= 0 )
            {
                setEffectVolume( effect_volume );
            }

            if( play_volume >= 0 )
            {
                setPlayVolume( play_volume );
            }

        }
        catch( Exception err )
        {
            GLLib.debugLog( "Failure initializing the SoundManager" );
            err.printStackTrace();
        }
    }

    /**
     * Preload all the sounds from the game. Stops at the first sound that fails to load.
     */
    public static final void preloadSounds()
    {
        int i = 0;
        try
        {
            // Loads ids 0 to 113 in order; the try sits outside the loop, so an exception stops at
            // that id and later ids stay unloaded.
            for( ; i < 114; i++ )
            {
                GLLib.debugLog( "--- LOADING SOUND " + i );
                if( !com.solsatra.gllib.sound.SoundManager.isLoaded( i ) )
                {
                    com.solsatra.gllib.sound.SoundManager.preloadSound( "/SP", i );
                }
            }
        }
        catch( Exception err )
        {
            GLLib.debugLog( "----- SOUND NOT LOADED :/ ...." );
            err.printStackTrace();
        }
    }

    public static final void playMenuSound()
    {
        playSound( 14 );
    }

    public static final boolean isPlaying()
    {
        return com.solsatra.gllib.sound.SoundManager.isSoundEnabled();
    }
}
