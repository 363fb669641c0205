/*
 * Runs a pool match as a singleton game-loop state. onEnter resets shared flags, registers the UI
 * layers for the current game type, and initialises the arena and the physics world. onUpdate
 * then, each frame, drains queued network messages in online matches, advances the sub-state
 * manager, steps physics on a fixed timestep, updates layers and per-type energy, and records
 * timing samples; onDraw stacks arena effects and ball passes gated by game settings. onEnter
 * reads the game mode and the game type stored by setGameType, so those setters take effect on the
 * next entry. Static lookup helpers convert mode codes to ids and display names.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.state.ChallengeState;
import com.solsatra.android.GAND.state.ControlPanelScene;
import com.solsatra.android.GAND.state.DuelState;
import com.solsatra.android.GAND.state.ExitState;
import com.solsatra.android.GAND.state.OpponentTurnState;
import com.solsatra.android.GAND.state.PauseState;
import com.solsatra.android.GAND.state.PlayerTurnState;
import com.solsatra.android.GAND.state.ReplayTurnState;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.state.ResultState2;
import com.solsatra.android.GAND.state.RetryState;
import com.solsatra.android.GAND.state.ReviveState;
import com.solsatra.android.GAND.state.SteeringState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.PopupQueue;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.android.GAND.ui.screens.HintLayer;
import com.solsatra.android.GAND.ui.screens.ItemListDialog;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;

/**
 * OnlineMatchState - the game loop state that runs a match.
 */
public class OnlineMatchState extends LoadingState
{
    
    /**
     * Created lazily by ensureInstance and null until the first getInstance or resetAll call.
     */
    static OnlineMatchState instance = null;
    
    /**
     * Fixed physics steps taken in the current stepPhysics call. It is reset only when that method
     * starts, so the per-frame cap counts steps across every repeat pass together.
     */
    static int physicsUpdateCount = 0;
    /**
     * Fixed steps taken since resetShotCounter, counted only while inShot is set; stepPhysics
     * never resets it, so the count survives after the balls stop.
     */
    static int shotUpdateCount = 0;
    /**
     * Set by resetShotCounter and cleared on entry or when every ball has stopped.
     */
    static boolean inShot = false;
    /**
     * High-water mark of the accumulator, updated only in offline mode by logPhysicsStats.
     */
    static float maxAccumulatedTime = 0;
    /**
     * Wall-clock bracket around one physics pass, recorded only in offline mode.
     */
    static long frameStartTime = 0;
    static long frameEndTime = 0;
    
    /**
     * Cleared when the state is entered with game type 10, which is then played as type 0;
     * modeIdToName reads it to choose the name for mode 0.
     */
    public static boolean eightBallEnabled = false;
    
    /**
     * Cleared on every entry; this class never sets it to true.
     */
    public static boolean inGameplay = false;
    
    /**
     * Simulation time not yet stepped, in frameTime units divided by 1000. The remainder below one
     * step carries into the next frame and is zeroed once all balls stop.
     */
    private static float accumulatedTime = 0.0f;
    private static float lastAccumulatedTime = 0.0f;
    
    /**
     * Scales frame time before it enters the accumulator, so 0.5 with a frame time of 16 adds
     * 0.008 instead of 0.016 and slows the simulation by half.
     */
    public static float timeScale = 1.0f;
    /**
     * Requests one extra physics step after the accumulator loop; stepPhysics clears it after
     * taking that step.
     */
    public static boolean stepPending = false;
    public static boolean repeatUpdate = false; // repeat the physics update until the balls are at rest
    public static int pendingCount = 0;
    public static boolean ready = false;
    
    
    // physics statistics
    static int maxUpdatesPerFrame = 0;
    static long statsReserved;
    /**
     * Integer averages of offline physics CPU time over the last complete window of 10 and of 100
     * samples, with the running sums and counts that feed them.
     */
    static long avgCpuTime100;
    static long avgCpuTime10;
    static long sampleCount10;
    static long sampleCount100;
    static long sumCpuTime10;
    static long sumCpuTime100;
    
    /**
     * Set to true on every entry.
     */
    public static boolean active = true;
    
    
    /**
     * -1 until setGameMode is called. Modes 0 and 1 take fixed branches in the name and
     * description getters and in prepareMatch; mode 2 loads effects from the neighbourhood like an
     * online match.
     */
    private int gameMode = -1;
    /**
     * Rules id for the match in progress, copied from savedGameType on each entry. It selects the
     * layers in onEnter and the energy rule in updateGameType.
     */
    private int gameType = -1;
    /**
     * Only stored and returned here, along with canCancel.
     */
    private boolean canInteract = true;
    private boolean canCancel = true;
    private int scoreA, scoreB, scoreC;
    private boolean onlineMatch;
    /**
     * True after message 3 opens the pause options. Messages 8 and entry clear it, and it decides
     * whether a Back message (-1) opens the pause menu or works inside it.
     */
    private boolean inPauseMenu;
    /**
     * Map position passed to the data provider for the neighbourhood and the event; mapIndex also
     * selects the ruleset description.
     */
    private int mapRow, mapCol, mapIndex;
    /**
     * May be null; updateBonusTier and the ambient sound check in onEnter test for null,
     * getDescription does not.
     */
    private MissionSlot ruleset;
    private int rulesetLevel;
    /**
     * Passed to loadPowerUpSlots when prepareMatch runs in game mode 0.
     */
    private int savedMode;
    /**
     * Bonus tier from 0 to 3 driven by updateBonusTier, and reset to 0 on each entry.
     */
    private int bonusTier;

    // game type restored when the state is entered again
    private int savedGameType;
    
    // accumulated frame time of the match
    private long elapsedTime = 0;
    /**
     * Cleared by setupSteps; pause reads it to allow the pause message while entities are still
     * active.
     */
    private boolean exitRequested = false;
    
    /**
     * Private so the only instance is the one made by ensureInstance.
     */
    private OnlineMatchState()
    {
    }
    
    /**
     * Creation runs through the synchronized ensureInstance, while the field itself is read
     * without a lock.
     */
    public static OnlineMatchState getInstance()
    {
        ensureInstance();
        return instance;
    }
    
    private static void setEightBallEnabled(boolean enabled)
    {
        OnlineMatchState.eightBallEnabled = enabled;
    }
    
    /**
     * Restores defaults on the singleton, creating it first if needed. canCancel, exitRequested
     * and elapsedTime keep their values.
     */
    public static void resetAll()
    {
        (OnlineMatchState.getInstance()).gameMode = -1;
        (OnlineMatchState.getInstance()).gameType = -1;
        (OnlineMatchState.getInstance()).canInteract = true;
        (OnlineMatchState.getInstance()).onlineMatch = false;
        (OnlineMatchState.getInstance()).inPauseMenu = false;
        (OnlineMatchState.getInstance()).mapRow = 0;
        (OnlineMatchState.getInstance()).mapCol = 0;
        (OnlineMatchState.getInstance()).mapIndex = 0;
        (OnlineMatchState.getInstance()).scoreA = 0;
        (OnlineMatchState.getInstance()).scoreB = 0;
        (OnlineMatchState.getInstance()).scoreC = 0;
        (OnlineMatchState.getInstance()).ruleset = null;
        (OnlineMatchState.getInstance()).rulesetLevel = 0;
        (OnlineMatchState.getInstance()).savedMode = 0;
        (OnlineMatchState.getInstance()).bonusTier = 0;
        (OnlineMatchState.getInstance()).savedGameType = 0;
    }
    
    /**
     * Inverse of modeIdToCode for the seven known codes; for example "ko" gives 4 and "1pock"
     * gives 5. Unknown codes, and null, which matches none of the equals checks, are logged and
     * fall through to 0, the same id as "8ball".
     */
    public static int codeToModeId(String code)
    {
        if ("8ball".equals(code))
        {
            return 0;
        } else if ("8balluk".equals(code)) {
            return 1;
        } else if ("9ball".equals(code)) {
            return 2;
        } else if ("3ball".equals(code)) {
            return 3;
        } else if ("1pock".equals(code)) {
            return 5;
        } else if ("ko".equals(code)) {
            return 4;
        } else if ("pro8ball".equals(code)) {
            return 10;
        } else
            MiscUtils.logTagged("ONLINE-GAMEMODE", "Could not find a gamemode for " + code);
        return 0;
    }
    
    /**
     * Looks up the localized name for each code; unknown codes are logged and produce "FAIL - "
     * followed by the code, so null yields "FAIL - null".
     */
    public static String codeToModeName(String code)
    {
        String name = "";
        if ("8ball".equals(code))
        {
            name = Strings.getString(120);
        } else if ("pro8ball".equals(code)) {
            name = Strings.getString(231);
        } else if ("8balluk".equals(code)) {
            name = Strings.getString(121);
        } else if ("9ball".equals(code)) {
            name = Strings.getString(122);
        } else if ("3ball".equals(code)) {
            name = Strings.getString(123);
        } else if ("1pock".equals(code)) {
            name = Strings.getString(125);
        } else if ("ko".equals(code)) {
            name = Strings.getString(124);
        } else {
            MiscUtils.logTagged("RULENAME-ERROR", "Error getting the mode name for codename " + code);
            name = "FAIL - " + code;
        }
        return name;
    }
    
    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    private static synchronized void ensureInstance()
    {
        if (OnlineMatchState.instance == null)
            OnlineMatchState.instance = new OnlineMatchState();
    }
    
    /**
     * Ids outside the seven known ones are logged and fall back to "8ball", so the round trip
     * through codeToModeId can change an id; for example 6 gives "8ball" and then 0.
     */
    public static String modeIdToCode(int mode)
    {
        switch (mode) {
        case 0:
            return "8ball";
        case 1:
            return "8balluk";
        case 2:
            return "9ball";
        case 3:
            return "3ball";
        case 5:
            return "1pock";
        case 4:
            return "ko";
        case 10:
            return "pro8ball";
        default:
            MiscUtils.logTagged("ONLINE-GAMEMODE", "Could not find a gamemode code for " + mode);
            return "8ball";
        }
    }
    
    /**
     * Starts from string 231, which codeToModeName also uses for "pro8ball". Mode 0 keeps it
     * unless eightBallEnabled is set, so after entering with type 10, mode 0 shows the pro name.
     * Modes 6 to 8 have names but no code, and ids such as 9 set -1, which returns the literal
     * fallback text.
     */
    public static String modeIdToName(int mode)
    {
        int code = 231;
        
        switch (mode)
        {
            case 0:
                if (eightBallEnabled)
                    code = 120;
                break;
            case 1:
                code = 121;
                break;
            case 2:
                code = 122;
                break;
            case 3:
                code = 123;
                break;
            case 4:
                code = 124;
                break;
            case 5:
                code = 125;
                break;
            case 6:
                code = 126;
                break;
            case 7:
                code = 127;
                break;
            case 8:
                code = 128;
                break;
            case 10:
                break;
            default:
                code = -1;
                break;
        }
        return code >= 0 ? Strings.getString(code) : "GAME_MODE_NAME_NOT_FOUND";
    }
    
    /**
     * Mode 0 takes the local player name from the arena, mode 1 a fixed string, and every other
     * mode the name held by the online manager.
     */
    public String getDisplayName()
    {
        if (getGameMode() == 0)
            return Arena.getInstance().getLocalName();
        else if (getGameMode() == 1)
            return Strings.getString(169);
        else
            return OnlineManager.getInstance().getDisplayName();
    }
    
    /**
     * Checks run in order and the first match wins: mode 0 gives the arena's remote name, mode 1 a
     * fixed string, type 9 another fixed string, and an online match gives the ruleset description
     * at mapIndex. After that come the active entity manager string, the remote name when not
     * null, and a default string.
     */
    public String getDescription()
    {
        if (getGameMode() == 0)
            return Arena.getInstance().getRemoteName();
        else if (getGameMode() == 1)
            return Strings.getString(170);
        if (getGameType() == 9)
        	return Strings.getString(10301);
        
        if (isOnlineMatch() == true)
            return getRuleset().getDescription(getMapIndex());
        if (EntityManager.isActive())
        	return Strings.getString(10301);
        if (Arena.getInstance().getRemoteName() != null)
        	return Arena.getInstance().getRemoteName();
        return Strings.getString(171);
    }
    
    @Override
    public int getStateId()
    {
        return 3;
    }
    
    /**
     * Runs on every entry into the state; the layer, arena and physics setup below depends on
     * gameMode and the game type restored from savedGameType.
     */
    @Override
    void onEnter()
    {
        HintLayer.active = false;
        TutorialState.sessionStep2 = false;
        TutorialState.sessionStep3 = false;
        // The analytics event is skipped for involuntary saves; otherwise its id is chosen from
        // the tutorial flag and, failing that, the missing-system-data flag.
        if(!CloudSaveManager.getInstance().involuntarySave){
           int tracker_gamemode = 0;
           if(TutorialState.tutorialStep1Done){
               tracker_gamemode = 108492;
           } else {
               CloudSaveManager.getInstance();
               if(CloudSaveManager.missingSystemData){
                   tracker_gamemode = 108490;
               }else {
                   tracker_gamemode = 108491;
               }
            }
        
            AnalyticsTracker.trackEventIfReady(tracker_gamemode);
        }
        
        // Shared flags from the previous session are reset before any layers are set up, and the
        // result state is marked as owing a reward.
        AnalyticsTracker.restoreInterruptions();
        ModeSelectLayer.transitionActive = false;
        OnlineMatchState.active = true;
        OnlineMatchState.inGameplay = false;
        OnlineMatchResultState.rewardPending = true;
        this.inPauseMenu = false;
        inShot = false;
        // Broadcast events, stopped sounds, cleared input and cleared layers come before the layer
        // registration below, so nothing from the last match stays registered.
        EntityManager.broadcastEvent(109, 0, 0, 0, 0);
        SoundManager.stopAndClear();
        EntityManager.broadcastEvent(112, 0, 0, 0, 0);
        SoundManager.updateMusic();
        VirtualPad.clearAllInput();
        LayerManager.clearLayers();
        
        com.solsatra.android.GAND.state.GameStateManager.resetPause();
        
        // Restoring from savedGameType undoes the type 10 to 0 conversion below on each entry; in
        // mode 0 the level stored in the online manager replaces it.
        this.gameType = this.savedGameType;
        
        if (this.gameMode == 0)
            this.gameType = OnlineManager.getLocalLevel();
        
        // Type 10 runs under type 0 rules with eightBallEnabled false; for example,
        // setGameType(10) followed by entry gives gameType 0 and the pro name in modeIdToName.
        // Every other type sets the flag to true.
        if (this.gameType == 10) // pro8ball
        {
            this.gameType = 0; // 8ball
            setEightBallEnabled(false);
        } else
            setEightBallEnabled(true);
        
        // Registers and focuses one layer chosen by type; types 0 and 1 share a layer, type 9 uses
        // the type 0 layer and then falls into default, and unknown types add none.
        switch (this.gameType) {
        case 1: // 8balluk
        case 0: // 8ball
        {
            LayerManager.registerLayer(5);
            LayerManager.focusLayer(5);
        }
            break;
        case 3: // 3ball
            LayerManager.registerLayer(88);
            LayerManager.focusLayer(88);
            break;
        case 6:
            LayerManager.registerLayer(18);
            LayerManager.focusLayer(18);
            break;
        case 4: // ko
        {
            LayerManager.registerLayer(89);
            LayerManager.focusLayer(89);
        }
            break;
        case 2: // 9ball
        {
            LayerManager.registerLayer(86);
            LayerManager.focusLayer(86);
        }
            break;
        case 5: // 1pock
        {
            LayerManager.registerLayer(87);
            LayerManager.focusLayer(87);
        }
            break;
        case 7:
        {
            LayerManager.registerLayer(84);
            LayerManager.focusLayer(84);
        }
            break;
        case 8:
        {
            LayerManager.registerLayer(85);
            LayerManager.focusLayer(85);
        }
            break;
        case 9:
        	LayerManager.registerLayer(5);
            LayerManager.focusLayer(5);
        default:
            break;
        }
        // Layers registered for every game type; layer 11 is focused after the type-specific
        // layer.
        LayerManager.registerLayer(11);
        LayerManager.registerLayer(143);
        LayerManager.registerLayer(24);
        LayerManager.registerLayer(23);
        LayerManager.registerLayer(40);
        LayerManager.registerLayer(41);
        LayerManager.registerLayer(43);
        LayerManager.registerLayer(44);
        
        LayerManager.focusLayer(11);
        LayerManager.registerLayer(28);
        LayerManager.registerLayer(29);
        LayerManager.registerLayer(156);
        LayerManager.registerLayer(30);
        LayerManager.registerLayer(60);
        LayerManager.registerLayer(104);
        LayerManager.registerLayer(122);
        LayerManager.registerLayer(126);
        
        // Only type 6 binds the item list dialog to the event at the map position with the ruleset
        // and level, and it does so before layer 39 is registered below.
        switch (this.gameType) {
        case 6:
        {
            ((ItemListDialog) LayerManager.getLayer(39)).bind(ManagerHolder.getProvider()
                    .getEvent(getMapRow(), getMapCol(), getMapIndex()), this.getRuleset(), this.getRulesetLevel());
        }
            break;
        }
        // Popup and dialog queues are emptied before the arena is initialised, so queued entries
        // from the last match are not shown.
        PopupQueue.clearAll();
        DialogQueue.clearQueue();
        LayerManager.registerLayer(39);
        LayerManager.registerLayer(76);
        LayerManager.registerLayer(150);
        AchievementManager.refreshByType(1);
        // The arena is set up for the mode and type before the sub-state manager starts at the
        // control panel scene and the physics world is reset.
        Arena.getInstance().initLevel(this.gameMode, this.gameType);
        Arena.getInstance().launchTutorial(this.gameType);
        com.solsatra.android.GAND.state.GameStateManager.getInstance().start(ControlPanelScene.getInstance());
        PhysicsWorld.reset();
        this.bonusTier = 0;
        // The flag passed is true only in an online match whose ruleset exists and has parameter 0
        // equal to 1 or 2.
        SoundManager.restartAmbient(this.isOnlineMatch() && this.getRuleset() != null && (this.getRuleset().getParam(0) == 1 || this.getRuleset().getParam(0) == 2));
        SoundManager.resetRandomTimer();
        // Elapsed time and frame statistics start again from zero for each match.
        this.elapsedTime = 0;
        MiscUtils.resetFrameStats();
    }
    
    /**
     * Wall-clock timestamps in milliseconds from the most recent onUpdate, bracketing the frame,
     * the physics pass and the layer update.
     */
    public static long frameStart = 0;
    public static long frameEnd = 0;
    public static long physicsStart = 0;
    public static long physicsEnd = 0;
    public static long updateStart = 0;
    public static long updateEnd = 0;
    
    /**
     * Holds three samples per frame for 120 frames (360 slots) and the text rebuilt from them once
     * per 120-frame window.
     */
    public static StringBuffer timingLog = new StringBuffer(360);
    public static long[] timingSamples = new long[360];
    public static int frameCounter = 0;
    
    @Override
    void onUpdate()
    {
        // Match messages received by the network thread run here, on the game thread.
        if (isOnlineMatch())
        {
            com.solsatra.android.GAND.online.message.TcpipManager tcp = OnlineManager.getInstance().getTcpManager();
            // Dispatch is skipped when the online manager has no TCP manager.
            if (tcp != null)
                tcp.dispatchQueued();
        }
        // Arena commands run every frame, even while the game is paused.
        Arena.executeCommands();
        // three timing samples per frame, over 120 frames
        int sampleIndex = (frameCounter % 120) * 3;
        
        frameStart = System.currentTimeMillis();
        VirtualPad.update();
        // While paused, the sub-state update, physics, ball updates, queues and elapsed time are
        // all skipped, and the physics slot keeps its value from 120 frames earlier.
        if (!com.solsatra.android.GAND.state.GameStateManager.isPaused())
        {
            com.solsatra.android.GAND.state.GameStateManager.getInstance().update();
            physicsStart = System.currentTimeMillis();
            stepPhysics();
            physicsEnd = System.currentTimeMillis();
            timingSamples[sampleIndex+0] = physicsEnd - physicsStart;
            BallRenderer.updateActiveBalls();
            // The network object accrues air time only while not paused.
            Arena.getInstance().network.addAirTime(GLLib.frameTime);
            Arena.getInstance().launchNext();
            Arena.getInstance().stabilizeActive();
            SoundManager.updateRandomSound();
            PopupQueue.showNext();
            DialogQueue.showFirst();
            elapsedTime += GLLib.frameTime;
        }
        // Entities and layers keep updating while paused.
        EntityManager.getInstance().update();
        
        updateStart = System.currentTimeMillis();
        LayerManager.update();
        updateEnd = System.currentTimeMillis();
        timingSamples[sampleIndex+1] = updateEnd - updateStart;
        // Runs outside the pause guard because updateGameType checks the pause state itself.
        updateGameType(GLLib.frameTime);
        frameEnd = System.currentTimeMillis();
        timingSamples[sampleIndex+2] = frameEnd - frameStart;
        // On the last frame of each window (frame 119 mod 120, index 357) the log is rebuilt as
        // 120 lines of physics:layers:total.
        if (sampleIndex == (120-1)*3)
        {
            timingLog.setLength(0);
            for (int i = 0; i < 120; i++)
            {
                timingLog.append(timingSamples[i*3])
                .append(":")
                .append(timingSamples[i*3+1])
                .append(":")
                .append(timingSamples[i*3+2])
                .append("\n");
            }
        }
        frameCounter++;
    }
    
    /**
     * Draws in fixed order: arena effects, resting balls, then a batch flush, waiting balls,
     * trail, sunk balls, layers, then debug, aim-line and steering overlays. Each optional pass
     * runs only when the GameSettings flag tested just before it is set.
     */
    @Override
    void onDraw()
    {
        SpriteBatch.setBlendMode(0);
        SpriteBatch.setTint(255, 255, 255, 255);
        Arena.getInstance().playAttackEffectStart();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().playFlippedBanner();
        if (GameSettings.isVibrationEnabled())
            BallRenderer.drawRestingBalls();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().playAttackEffectLoop();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().playMoveEffect();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().playHealEffect();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().playRangeEffect();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().drawOverlays();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().drawMarkers();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().drawHighlights();
        // Flushes the batch so the passes drawn so far are submitted before the waiting balls and
        // the rest.
        SpriteBatch.flush();
        if (GameSettings.isVibrationEnabled())
            BallRenderer.drawWaitingBalls();
        if (GameSettings.isNotificationsEnabled())
            Arena.getInstance().playAttackEffectEnd();
        BallRenderer.drawTrail();
        if (GameSettings.isVibrationEnabled())
            BallRenderer.drawSunkBalls();
        
        LayerManager.drawLayers();
        
        if (getInstance().getGameType() != 6)
        {
        }
        
        if (GameSettings.isDebugEnabled())
            MiscUtils.drawDebugOverlay();
        
        // The aim line follows the position of the arena's target piece.
        if (GameSettings.isShadowsEnabled())
            BallRenderer.updateAimLine(Arena.getTargetPiece().position);
        
        if (SteeringState.sharedContact != null && GameSettings.isMusicEnabled())
        	SteeringState.sharedContact.drawSegments();
        
    }
    
    /**
     * Reseeds the random generator from the clock and starts track 14 as the state is left.
     */
    @Override
    void onExit()
    {
        MathUtils.setSeed(GLLib.getTime());
        SoundManager.playTrack(14, 0);
    }
    
    /**
     * After the base pause, sends message 3, which opens the pause menu, only when the menu is
     * closed, no entities are active or exit was requested, layer 150 is hidden, and the virtual
     * pad is active.
     */
    @Override
    public void pause()
    {
        super.pause();
        
        if (this.inPauseMenu == false)
            if (EntityManager.getInstance().countActive() == 0 || getInstance().isExitRequested())
                if (LayerManager.getLayer(150).isVisible() == false && VirtualPad.isActive())
                    GameStateManager.getInstance().sendMessage(3, null);
    }
    
    @Override
    void setupSteps()
    {
        // Clears the exit request so the next pause check starts without it.
        this.exitRequested = false;
    }
    
    @Override
    protected void drawBackground()
    {
        // Fills the background by drawing the previous state.
        GameStateManager.getInstance().getPreviousState().onDraw();
    }
    
    /**
     * Removes each of the four effect sprites that is set but leaves the arena fields pointing at
     * them; prepareMatch nulls them right after calling this.
     */
    public void releaseMatchSprites()
    {
        if (Arena.getInstance().attackEffect != null)
            SpriteManager.removeSpriteObject(Arena.getInstance().attackEffect);
        if (Arena.getInstance().moveEffect != null)
            SpriteManager.removeSpriteObject(Arena.getInstance().moveEffect);
        if (Arena.getInstance().healEffect != null)
            SpriteManager.removeSpriteObject(Arena.getInstance().healEffect);
        if (Arena.getInstance().rangeEffect != null)
            SpriteManager.removeSpriteObject(Arena.getInstance().rangeEffect);
    }
    
    /**
     * Only online matches with a ruleset change the tier. Misses are compared with the ruleset's
     * three thresholds at the current level, first to raise the tier and then to lower it. With
     * thresholds 2, 4 and 6, six misses at tier 0 jump straight to tier 3 with no dialog; three
     * misses at tier 3 drop to tier 1 and show the lowering dialog.
     */
    public void updateBonusTier()
    {
        boolean pause = false;
        if (this.isOnlineMatch())
        {
            if (getRuleset() != null)
            {
                boolean reachedTop = false;
                
                // Raising jumps to the highest tier whose threshold is met, so the tier can skip
                // levels; only tiers 1 and 2 show a dialog here.
                if (Arena.getInstance().myMisses >= getRuleset().getTier3Threshold(this.getRulesetLevel()) && this.bonusTier < 3)
                {
                    this.bonusTier = 3;
                    reachedTop = true;
                } else if (Arena.getInstance().myMisses >= getRuleset().getTier2Threshold(this.getRulesetLevel()) && this.bonusTier < 2) {
                    this.bonusTier = 2;
                    DialogQueue.showDialog(Strings.getString(2135), null, null);
                } else if (Arena.getInstance().myMisses >= getRuleset().getTier1Threshold(this.getRulesetLevel()) && this.bonusTier < 1) {
                    this.bonusTier = 1;
                    DialogQueue.showDialog(Strings.getString(2134), null, null);
                }
                
                // Lowering also checks tier 1 first, so misses below the tier 1 threshold reset
                // any tier to 0 in a single call.
                if (Arena.getInstance().myMisses < getRuleset().getTier1Threshold(this.getRulesetLevel()) && this.bonusTier > 0) {
                    this.bonusTier = 0;
                    DialogQueue.showDialog(Strings.getString(2136), null, null);
                } else if (Arena.getInstance().myMisses < getRuleset().getTier2Threshold(this.getRulesetLevel()) && this.bonusTier > 1) {
                    this.bonusTier = 1;
                    DialogQueue.showDialog(Strings.getString(2137), null, null);
                } else if (Arena.getInstance().myMisses < getRuleset().getTier3Threshold(this.getRulesetLevel()) && this.bonusTier > 2) {
                    this.bonusTier = 2;
                    DialogQueue.showDialog(Strings.getString(2138), null, null);
                } else {
                    // Reached only when no lowering applied, so the prompt opens only on the call
                    // that raised the tier to 3.
                    pause = reachedTop;
                }
            }
            
            if (pause)
            {
                // Pauses the game and shows the two-button prompt, with PostLoginCallback and
                // ConnectCancelCallback as its handlers.
                com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(true);
                
                LayerManager.addMessageBoxTwoButtons(4, Strings
                        .getString(208), Strings.getString(2139),
                        new PostLoginCallback(this), new ConnectCancelCallback(this));
            }
        }
        
    }
    
    public int getBonusTier()
    {
        return this.bonusTier;
    }// getBonusTier
    
    /**
     * Sum of GLLib.frameTime over unpaused frames since the last entry.
     */
    public long getElapsedTime()
    {
        return this.elapsedTime;
    }
    
    /**
     * Starts counting a new shot; counting stops when every ball has stopped, but the count
     * remains readable until the next reset.
     */
    public void resetShotCounter()
    {
        shotUpdateCount = 0;
        inShot = true;
    }
    
    public int getShotCounter()
    {
        return shotUpdateCount;
    }
    
    public boolean isExitRequested()
    {
        return this.exitRequested;
    }
    
    /**
     * Fixed-step integration. For example, with an accumulator of 0.035, a step of 0.01 and a cap
     * of 8, the loop steps three times (0.035, 0.025, 0.015) and carries 0.005 into the next
     * frame. The test is strict, so a remainder equal to one step also waits.
     */
    public void stepPhysics()
    {
        physicsUpdateCount = 0;
        do
        {
            // fixed-step accumulator, capped at PhysicsTuning.iterations steps per frame
            accumulatedTime += (GLLib.frameTime * timeScale) / 1000.0f;
            markFrameStart();
            // Once the cap is reached, later repeat passes skip this loop and advance only by the
            // single extra step below.
            while (accumulatedTime > PhysicsTuning.epsilon && physicsUpdateCount < PhysicsTuning.iterations)
            {
                PhysicsWorld.step(PhysicsTuning.epsilon);
                accumulatedTime -= PhysicsTuning.epsilon;
                physicsUpdateCount++;
                if (inShot)
                    shotUpdateCount++;
            }
            logPhysicsStats();
            if (stepPending || repeatUpdate)
            {
                // The extra step is not subtracted from the accumulator and runs on every pass
                // while repeatUpdate is set.
                PhysicsWorld.step(PhysicsTuning.epsilon);
                stepPending = false;
            }
            BallRenderer.stepActiveBalls();
            BallRenderer.updateAllStopped();
            // At rest the accumulator is zeroed so idle time does not build up. The repeat and
            // shot flags clear, which ends the loop, and control 31 of layer 11 is re-enabled
            // unless the current sub-state is the challenge, duel or pause state.
            if (BallRenderer.isAllStopped())
            {
                accumulatedTime = 0;
                
                repeatUpdate = false;
                inShot = false;
                
                if (com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent() != ChallengeState.getInstance() && com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent() != DuelState.getInstance()
                        && com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent() != PauseState.getInstance())
                {
                    
                    LayerManager.getLayer(11).getControl(31).setEnabled(true);
                }
            }
            
        } while (repeatUpdate);
    }
    
    /**
     * Records the start time only in offline mode, pairing with logPhysicsStats.
     */
    public void markFrameStart()
    {
        if(GameSettings.isOfflineMode()){
            frameStartTime = System.currentTimeMillis();
        }
    }
    
    /**
     * In offline mode, updates the maxima and the windowed averages with integer division; for
     * example, a sum of 57 over ten samples gives an average of 5.
     */
    public void logPhysicsStats()
    {
        if(GameSettings.isOfflineMode()){
	        frameEndTime = System.currentTimeMillis();
	        long cpuTime = frameEndTime - frameStartTime;
	        // physicsUpdateCount is cumulative within stepPhysics, so the maximum reflects all
	        // passes of the frame so far.
	        if (physicsUpdateCount > maxUpdatesPerFrame)
	            maxUpdatesPerFrame = physicsUpdateCount;
	        if (accumulatedTime > maxAccumulatedTime)
	            maxAccumulatedTime = accumulatedTime;
	        sampleCount10++;
	        sampleCount100++;
	        sumCpuTime10 += cpuTime;
	        sumCpuTime100 += cpuTime;
	        if (sampleCount10 >= 10)
	        {
	            avgCpuTime10 = sumCpuTime10 / 10;
	            sumCpuTime10 = 0;
	            sampleCount10 = 0;
	        }
	        if (sampleCount100 >= 100)
	        {
	            avgCpuTime100 = sumCpuTime100 / 100;
	            sumCpuTime100 = 0;
	            sampleCount100 = 0;
	        }
	        String s;
	        s = "#PHYSICS: " +
	            "nUpdates-" + physicsUpdateCount +
	            "\tmaxNUpdates-" + maxUpdatesPerFrame +
	            "\tnUpdatesCurrentShot-" + shotUpdateCount + "\t" +
	            "-acumDt-" + accumulatedTime +
	            "\t-maxAcumDt-" + maxAccumulatedTime +
	            "\t currentCPUtime-" + cpuTime + "\t" +
	            " 10avrgCPUtime-" + avgCpuTime10 + "\t" +
	            " 100avrgCPUtime-" + avgCpuTime100;
        }
    }

    /**
     * @return the gameMode
     */
    public int getGameMode()
    {
        return this.gameMode;
    }

    /**
     * @return the onlineMatch
     */
    /**
     * The guest of an online match sees the table from the other side, so the table effects are
     * drawn mirrored for it.
     */
    public boolean isFlipped()
    {
        return isOnlineMatch() && !Arena.getInstance().isHost;
    }

    public boolean isOnlineMatch()
    {
        return this.onlineMatch;
    }
    
    /**
     * @return the scoreA
     */
    public int getScoreA()
    {
        return this.scoreA;
    }
    
    /**
     * @return the scoreB
     */
    public int getScoreB()
    {
        return this.scoreB;
    }
    
    /**
     * @return the scoreC
     */
    public int getScoreC()
    {
        return this.scoreC;
    }
    
    /**
     * @return the mapRow
     */
    public int getMapRow()
    {
        return this.mapRow;
    }
    
    /**
     * @return the mapCol
     */
    public int getMapCol()
    {
        return this.mapCol;
    }
    
    /**
     * @return the mapIndex
     */
    public int getMapIndex()
    {
        return this.mapIndex;
    }
    
    /**
     * @return the inPauseMenu
     */
    public boolean isInPauseMenu()
    {
        return this.inPauseMenu;
    }
    
    /**
     * @return the ruleset
     */
    public MissionSlot getRuleset()
    {
        return this.ruleset;
    }
    
    /**
     * @return the rulesetLevel
     */
    public int getRulesetLevel()
    {
        return this.rulesetLevel;
    }

    /**
     * @return the canInteract
     */
    public boolean isCanInteract()
    {
        return this.canInteract;
    }

    /**
     * @return the canCancel
     */
    public boolean isCanCancel()
    {
        return this.canCancel;
    }

    /**
     * Prepare the state for the match.
     */
    public void prepareMatch()
    {
        // Sprites are released and the fields nulled first, so branches that load nothing, such as
        // mode 0, leave every effect empty.
        releaseMatchSprites();
        Arena.getInstance().attackEffect = null;
        Arena.getInstance().moveEffect = null;
        Arena.getInstance().healEffect = null;
        Arena.getInstance().rangeEffect = null;

        // Online matches are checked before mode 0, so an online match always takes its effects
        // from the neighbourhood at the map position.
        if (isOnlineMatch() || getGameMode() == 2)
        {
            Neighbourhood data = ManagerHolder.getProvider().getNeighbourhood(getMapRow(), getMapCol());
            
            // Stats 1, 2, 4 and 6 are sprite ids, where -1 means no effect, and stats 3, 5 and 7
            // are the frame indices for move, heal and range; attack has no index.
            int attackID = data.getStat1();
            int moveID = data.getStat2();
            int healID = data.getStat4();
            int rangeID = data.getStat6();

            if (attackID != -1) {
                SpriteManager.loadSpriteDefault(attackID, 5);
                Arena.getInstance().attackEffect = SpriteManager.getSprite(attackID, 5);
            }
            if (moveID != -1) {
                SpriteManager.loadSpriteDefault(moveID, 5);
                Arena.getInstance().moveEffect = SpriteManager.getSprite(moveID, 5);
                Arena.getInstance().moveEffectIndex = data.getStat3();
            }
            if (healID != -1) {
                SpriteManager.loadSpriteDefault(healID, 5);
                Arena.getInstance().healEffect = SpriteManager.getSprite(healID, 5);
                Arena.getInstance().healEffectIndex = data.getStat5();
            }
            if (rangeID != -1) {
                SpriteManager.loadSpriteDefault(rangeID, 5);
                Arena.getInstance().rangeEffect = SpriteManager.getSprite(rangeID, 5);
                Arena.getInstance().rangeEffectIndex = data.getStat7();
            }
        } else if (getGameMode() == 0) {
            
            // Mode 0 loads power-up slots from savedMode instead of effect sprites.
            Arena.getInstance().loadPowerUpSlots(this.savedMode);
        } else if (getGameMode() == 3 || getGameMode() == 1)// load the inventory
        {
            // Modes 1 and 3 take their effect sprites and frame indices from the selected
            // inventory card, following the same -1 rule.
            SpriteSet set = InventoryManager.getSelectedCard();
            int attackID = set.getImageId();
            int moveID = set.getSubImageIdA();
            int healID = set.getSubImageIdB();
            int rangeID = set.getSubImageIdC();
            
            if (attackID != -1) {
                SpriteManager.loadSpriteDefault(attackID, 5);
                Arena.getInstance().attackEffect = SpriteManager.getSprite(attackID, 5);
            }
            if (moveID != -1) {
                SpriteManager.loadSpriteDefault(moveID, 5);
                Arena.getInstance().moveEffect = SpriteManager.getSprite(moveID, 5);
                Arena.getInstance().moveEffectIndex = set.getFrameIdA();
            }
            if (healID != -1) {
                SpriteManager.loadSpriteDefault(healID, 5);
                Arena.getInstance().healEffect = SpriteManager.getSprite(healID, 5);
                Arena.getInstance().healEffectIndex = set.getFrameIdB();
            }
            if (rangeID != -1) {
                SpriteManager.loadSpriteDefault(rangeID, 5);
                Arena.getInstance().rangeEffect = SpriteManager.getSprite(rangeID, 5);
                Arena.getInstance().rangeEffectIndex = set.getFrameIdC();
            }
        } else {
            // Every other mode gets default attack and range sprites with range frame 1; move and
            // heal stay null.
            SpriteManager.loadSpriteDefault(2, 5);
            Arena.getInstance().attackEffect = SpriteManager.getSprite(2, 5);
            SpriteManager.loadSpriteDefault(1, 5);
            Arena.getInstance().rangeEffect = SpriteManager.getSprite(1, 5);
            Arena.getInstance().rangeEffectIndex = 1;
        }
    }
    
    /**
     * Sets the map position, ruleset and level together; game type and online flag are left to
     * their own setters.
     */
    public void setMatch(int row, int col, int index, MissionSlot slot, int slotIndex)
    {
        this.mapRow = row;
        this.mapCol = col;
        this.mapIndex = index;
        this.ruleset = slot;
        this.rulesetLevel = slotIndex;
    }

    /**
     * @param exitRequested the exitRequested to set
     */
    public void setExitRequested(boolean exitRequested)
    {
        this.exitRequested = exitRequested;
    }

    /**
     * @param onlineMatch the onlineMatch to set
     */
    public void setOnlineMatch(boolean onlineMatch)
    {
        this.onlineMatch = onlineMatch;
    }

    /**
     * @param canInteract the canInteract to set
     */
    public void setCanInteract(boolean canInteract)
    {
        this.canInteract = canInteract;
    }

    /**
     * @param canCancel the canCancel to set
     */
    public void setCanCancel(boolean canCancel)
    {
        this.canCancel = canCancel;
    }
    
    /**
     * Message -1 is Back. When control 11 of layer 11 is disabled it only shows layer 163 and
     * returns. Outside the pause menu it becomes 3, opening the menu.
     */
    @Override
    void onMessage(int id, Object data)
    {
        if (LayerManager.getLayer(11).getControl(11).isEnabled() == false && id == -1)
        {
            LayerManager.registerLayer(163);
            LayerManager.focusLayer(163);
            MiscUtils.logMessage("Registering CantGoBack Layer");
            return;
        }
        
        if (!this.inPauseMenu && id == -1)
        {
            id = 3;
        }
        
        switch (id) {
        case -1:// "Back"
            // Without a pending option action, Back closes the options and resumes play but leaves
            // inPauseMenu set; with one, it reapplies the pending option set, refreshing music
            // first when the current set is 7 or 8.
            if (OptionsState.getInstance().getPendingAction() == -1)
            {
                SoundManager.playSound(102);
                OptionsState.getInstance().hideAllOptions();
                TopBarScreen.showTopBar(415, false, false);
                SoundManager.resumeSounds();
                com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(false);
            } else {
                SoundManager.playSound(102);
                if (OptionsState.getInstance().getOptionSet() == 8 || OptionsState.getInstance().getOptionSet() == 7)
                    SoundManager.updateMusic();
                OptionsState.getInstance().setOptionSet(OptionsState.getInstance().getPendingAction(), false);
                OptionsState.getInstance().applyOptionSet();
            }
            break;
        
        case 3:
            // Mode 0 keeps the game running while the pause options are shown; every other mode
            // raises the pause level.
            if (getInstance().getGameMode() != 0)
                com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(true);
            SoundManager.pauseSounds();
            SoundManager.playSound(109);
            this.inPauseMenu = true;
            OptionsState.getInstance().selectOptionSet(1);
            OptionsState.getInstance().applyOptionSet();
            break;
        
        case 8:
            // Message 8 undoes message 3: it clears the pause level and flag, resumes sounds,
            // fades out sound 109, refreshes music and hides the options.
            com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(false);
            this.inPauseMenu = false;
            SoundManager.resumeSounds();
            SoundManager.stopSoundFaded(109, 0);
            SoundManager.updateMusic();
            SoundManager.resumeSounds();
            OptionsState.getInstance().hideAllOptions();
            break;
        
        default:
            break;
        }
    }
    
    /**
     * Skipped while paused or while the result state is current. Most types deduct energy toward a
     * type-specific state only when every ball has stopped. Types 2, 3 and 5 also skip when the
     * pending state is the result state, and types 8, 9 and unknown types do nothing.
     */
    public void updateGameType(int frameTime)
    {
        if (!com.solsatra.android.GAND.state.GameStateManager.isPaused() && com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent() != ResultState.getInstance())
        {
            switch (this.gameType) {
            case 1:
            {
                // Type 1 also skips while the challenge state is current; type 2 skips while the
                // pause state is current; type 5 skips while the duel state is current.
                if (!com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent().equals(ChallengeState.getInstance()))
                    if (BallRenderer.isAllStopped())
                        Arena.getInstance().deductEnergy(frameTime, PlayerTurnState.getInstance());
            }
                break;
            
            case 0:
            {
                if (BallRenderer.isAllStopped())
                    Arena.getInstance().deductEnergy(frameTime, OpponentTurnState.getInstance());
            }
                break;
            
            case 2:
            {
                if (!com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent().equals(PauseState.getInstance()))
                    if (BallRenderer.isAllStopped())
                        if (com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending() == null
                                || (com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending() != null && !com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending().equals(
                                        ResultState.getInstance())))
                            Arena.getInstance().deductEnergy(frameTime, RetryState.getInstance());
            }
                break;
            
            case 3:
            {
                if (BallRenderer.isAllStopped())
                    if (com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending() == null
                            || (com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending() != null && !com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending().equals(
                                    ResultState.getInstance())))
                        Arena.getInstance().deductEnergy(frameTime, ResultState2.getInstance());
            }
                break;
            
            case 4:
            {
                if (BallRenderer.isAllStopped())
                    Arena.getInstance().deductEnergy(frameTime, ReplayTurnState.getInstance());
            }
                break;
            
            case 5:
            {
                if (!com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent().equals(DuelState.getInstance()))
                    if (BallRenderer.isAllStopped())
                        if (com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending() == null
                                || (com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending() != null && !com.solsatra.android.GAND.state.GameStateManager.getInstance().getPending().equals(
                                        ResultState.getInstance())))
                            Arena.getInstance().deductEnergy(frameTime, ReviveState.getInstance());
            }
                break;
            
            case 6:
            {
                // Type 6 sends rule result 150 and adds the frame time to framesSinceStart each
                // frame, unless tutorial step 3 is active.
                if (!TutorialState.sessionStep3)
                {
                    Arena.getInstance().onRuleResult(150, null, null);
                    Arena.getInstance().framesSinceStart += frameTime;
                }
            }
                break;
            
            case 7:
            {
                // Type 7 deducts energy, and sends achievement event 8 on every such frame, only
                // after a hit and while the time limit is positive.
                if (Arena.getInstance().myHits > 0)
                    if (Arena.getInstance().getTimeLimit() > 0)
                    {
                        Arena.getInstance().deductEnergy(frameTime, ExitState.getInstance());
                        AchievementManager.dispatchEvent(8, null, null);
                    }
            }
                break;
                
            default:
                break;
            }
        }
    }

    /**
     * @param gameType the gameType to set
     */
    public void setGameType(int gameType)
    {
        // Stores the type in the online manager's local level, which onEnter reads in mode 0, and
        // in savedGameType, which onEnter restores in every other mode.
        OnlineManager.setLocalLevel(gameType);
        this.gameType = gameType;
        this.savedGameType = gameType;
    }
    
    /**
     * @param gameMode the gameMode to set
     */
    public void setGameMode(int gameMode)
    {
        this.gameMode = gameMode;
    }
    
    /**
     * @param mapRow the mapRow to set
     */
    public void setMapRow(int mapRow)
    {
        // Sets only the row; setMatch sets the full position.
        this.mapRow = mapRow;
    }
    
    /**
     * @param mode the mode to set
     */
    public void setSavedMode(int mode)
    {
        // Read by prepareMatch only in game mode 0.
        this.savedMode = mode;
    }
    
    /**
     * @return the gameType
     */
    public int getGameType()
    {
        return this.gameType;
    }

    /**
     * @param scoreA the scoreA to set
     * @param scoreB the scoreB to set
     * @param scoreC the scoreC to set
     */
    public void setScores(int scoreA, int scoreB, int scoreC)
    {
        this.scoreA = scoreA;
        this.scoreB = scoreB;
        this.scoreC = scoreC;
    }

}// end Class OnlineMatchState
