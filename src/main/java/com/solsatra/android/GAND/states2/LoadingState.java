/*
 * Abstract base for the game's states. Each subclass can fill stepList in setupSteps with step
 * ids, and each updateLoading call runs the current id through runStep. Once the list is exhausted
 * and timeLimit has passed, it asks GameStateManager to begin entering the state. A finished step
 * calls advanceStep; steps that span several calls, such as sprite packs or the wait in step 25,
 * leave stepIndex unchanged so they run again. Progress is sent to the layers as a percentage when
 * the push reason is 0. Static notifyFlags gathers notification bits that step 25 waits on.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.leaderboard.LeaderboardManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.friends.PushTextLocalizer;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.QuestLoader;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.score.ScoreManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.RewardMenu;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.wrapper.NotificationStatusManager;
import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;
import com.solsatra.social.OnlineUtils;

public abstract class LoadingState
{
  /**
   * Bitmask shared by all subclasses. addNotifyFlag ORs bits in and nothing in this class clears
   * them, so a flag once received stays set; for example, bit 1 lets step 25 complete.
   */
  protected static int notifyFlags = 0;
  
  static boolean debugFlag = false;
  
  /**
   * Step ids run in order. A null list means there is no loading work, and updateLoading enters
   * the state at once.
   */
  protected int[] stepList;
  /**
   * reset sets this to -1, meaning not started, so the first updateLoading call only advances it
   * to 0.
   */
  protected int stepIndex = 0;
  protected int stepProgress = 0;
  /**
   * stepProgress out of stepTotal is the current step's own progress; both are zeroed on each
   * advance.
   */
  protected int stepTotal = 0;
  protected boolean paused;
  /**
   * Value in GLLib.getCurrentTime units that must be reached before entering, even after every
   * step is done; the default 0 adds no wait.
   */
  protected long timeLimit = 0L;
  /**
   * Set on the first run of step 25 while it is zero or less, and never reset. It is only used to
   * log how long that step waited.
   */
  private long startTime;
  
  /**
   * Action 22 starts an analytics session and notifies resume. Action 28 resets the shop, picks
   * both slots, requests the IAP feed and ticks three shop timers by CloudSaveManager.savedTime,
   * which step 23 sets, so 23 should come before 28 in a list.
   */
  public static void performAction(byte action)
  {
    switch (action) {
    case 22: 

      AnalyticsTracker.startSession(OnlineUtils.getLibraryCode(), OnlineUtils.getIgpCode(), OnlineManager.getInstance().getOnlineId());
      
      NotificationStatusManager.onResume();
      break;
    case 28: 
      ShopManager.resetCurrent();
      ShopManager.pickNextSlotA();
      ShopManager.pickNextSlotB();
      IapManager.requestFeed();
      ShopManager.tickTimers(CloudSaveManager.getInstance().savedTime);
      ShopManager.tickPromo(CloudSaveManager.getInstance().savedTime);
      ShopManager.tickRefill(CloudSaveManager.getInstance().savedTime);
      
      break;
    default: 
      break;
    }
  }
  



  public void setTimeLimit(long limit)
  {
    timeLimit = limit;
  }
  
  public abstract int getStateId();
  
  abstract void onEnter();
  
  abstract void onUpdate();
  
  abstract void onDraw();
  
  abstract void onExit();
  
  abstract void setupSteps();
  
  protected void drawBackground()
  {
    // Clear the screen according to how the state was pushed
    switch (GameStateManager.getInstance().pushReason) {
    // Reason 0 draws no fill, reason 1 and every other reason fill the whole screen with one of
    // two colors, and layers are drawn over the fill.
    case 0: 
      break;
    case 1: 
      GLLib.setColor(0);
      GLLib.fillRect(0.0F, 0.0F, GLLib.getScreenWidth(), GLLib.getScreenHeight());
      break;
    default: 
      GLLib.setColor(16777215);
      GLLib.fillRect(0.0F, 0.0F, GLLib.getScreenWidth(), GLLib.getScreenHeight());
      break;
    }
    // Layers are drawn only once loaded, so this is usable before step 11 has loaded them.
    if (LayerManager.isLoaded()) {
      LayerManager.drawLayers();
    }
  }
  
  public void resume()
  {
    paused = false;
    // The three cloud shop ticks are skipped while the current state is InitState, LogoState or
    // LoadingState2.
    if ((GameStateManager.getInstance().getCurrentState() != InitState.getInstance()) && (GameStateManager.getInstance().getCurrentState() != LogoState.getInstance()) && (GameStateManager.getInstance().getCurrentState() != LoadingState2.getInstance()))
    {
      ShopManager.tickSlotsFromCloud();
      ShopManager.tickPromoFromCloud();
      ShopManager.tickFromCloud();
    }
  }
  
  public void pause()
  {
    paused = true;
  }
  
  /**
   * Nothing runs while paused. While the manager is suspended, steps stop but layers still update.
   * For LogoState's 20 ids, each call runs one id. After the twentieth finishes, stepIndex is 20
   * and beginEnter is called from the call where current time reaches timeLimit.
   */
  protected void updateLoading()
  {
    if (!paused)
    {
      if (!GameStateManager.instance.suspended)
      {
        if (stepIndex < 0) {
          advanceStep();
          return;
        }
        if (stepList == null) {
          GameStateManager.getInstance().beginEnter();
          return;
        }
        if (stepIndex < stepList.length) {
          runStep(stepList[stepIndex]);
        }
        if (stepIndex >= stepList.length) {
          if (GLLib.getCurrentTime() >= timeLimit) {
            GameStateManager.getInstance().beginEnter();
          }
        }
      }
      if (LayerManager.isLoaded())
        LayerManager.update();
    }
  }
  
  /**
   * Prepares a new run. Starting at -1 makes the first updateLoading call go through advanceStep,
   * which for reason 0 also sends 0%.
   */
  public void reset() {
    stepIndex = -1;
    stepProgress = 0;
    stepTotal = 0;
    paused = false;
  }
  
  public void advanceStep() {
    stepIndex += 1;
    stepProgress = 0;
    stepTotal = 0;
    if (GameStateManager.getInstance().pushReason == 0) {
      // Key 9 with the percentage is how layers receive loading progress, sent only for pushes
      // with reason 0.
      LayerManager.getInstance().handleKey(9, new int[] { getProgressPercent() });
    }
  }
  
  /**
   * Integer division truncates at each stage. With 20 steps, stepIndex 5, and 4 of 8 sub-units
   * done: 5*100/20 = 25, plus 4*100/8/20 = 50/20 = 2, which gives 27.
   */
  protected int getProgressPercent() {
    int result;
    if (stepList == null) {
      result = 0;
    } else {
      result = stepIndex * 100 / stepList.length;
      if (stepTotal > 0)
      {
        result += stepProgress * 100 / stepTotal / stepList.length;
      }
    }
    return result;
  }
  
  public void flushSprites() {
    MiscUtils.logMessage("LOADING STEP: Flush unused sprites");
    SpriteManager.clearSprites(2);
    advanceStep();
  }
  
  public void loadFonts() {
    MiscUtils.logMessage("LOADING STEP: Load fonts");
    FontManager.loadAllFonts();
    advanceStep();
  }
  
  public void loadFontSet(int set) {
    MiscUtils.logMessage("LOADING STEP: Load fonts");
    FontManager.loadFonts(set);
    advanceStep();
  }
  
  /**
   * Does not advance by itself; step 7 calls advanceStep afterwards. Collision pairs are set after
   * PhysicsWorld.init(9) and before loadLevel(0). The snapshot and trail pool are allocated after
   * the level is loaded.
   */
  public void setupRenderState() {
    LevelManager.readStartPosition();
    BallRenderer.loadResources();
    PhysicsWorld.init(9);
    BallRenderer.initBalls();
    
    PhysicsWorld.setCollision(1, 1, false);
    PhysicsWorld.setCollision(1, 2, true);
    PhysicsWorld.setCollision(1, 3, false);
    PhysicsWorld.setCollision(2, 2, true);
    PhysicsWorld.setCollision(2, 3, true);
    PhysicsWorld.setCollision(3, 3, false);
    PhysicsWorld.setCollision(6, 2, true);
    PhysicsWorld.setCollision(7, 2, true);
    PhysicsWorld.setCollision(4, 5, true);
    PhysicsWorld.setCollision(4, 1, true);
    PhysicsWorld.setCollision(4, 8, true);
    LevelManager.loadLevel(0);
    


    PhysicsWorld.allocateSnapshot();
    
    BallRenderer.fillTrailPool();
  }
  
  public void initRenderer() {
    LevelManager.loadLevelData();
    advanceStep();
  }
  
  /**
   * Spans several calls. Each call resets stepTotal to the pack's sprite count and calls
   * loadSpritesStepwise. While that returns false, the step stays current and stepProgress grows
   * by 2, so a 10-sprite pack reports 2/10, 4/10 and so on.
   */
  public void loadSpritePack(int index, boolean dealloc, boolean compress) {
    MiscUtils.logMessage("LOADING STEP: Sprites (pack " + index + ")");
    setProgressTotal(SpriteManager.getSpriteCount(index));
    boolean done = SpriteManager.loadSpritesStepwise(index, dealloc, compress);
    if (done) {
      advanceStep();
    } else {
      addProgress(2);
    }
  }
  
  abstract void onMessage(int messageId, Object data);
  
  /**
   * Ids 0, 8, 9, 10, 11 and 13, and the sprite-pack ids, advance inside their helpers; 7 and 12
   * advance here because their helpers do not. An id with no case changes nothing, so the same
   * index is retried on the next call.
   */
  void runStep(int stepId)
  {
    switch (stepId) {
    case 35: 
      advanceStep();
      break;
    case 36: 
      advanceStep();
      break;
    case 37: 
      OnlineManager.getInstance().initFacebook();
      advanceStep();
      break;
    case 38: 
      SoundManager.playSound(11);
      advanceStep();
      break;
    case 21: 
      OnlineManager.getInstance().connectSession(this);
      advanceStep();
      break;
    case 22: 
      performAction((byte)22);
      advanceStep();
      break;
    case 34: 
      ManagerHolder.setReady();
      advanceStep();
      break;
    case 33: 
      RatePromptTimer.getInstance().resetLaunchCount();
      advanceStep();
      break;
    case 32: 
      if (!ScoreManager.getInstance().isLoaded()) {
        ScoreManager.getInstance().loadEntries();
      }
      advanceStep();
      break;
    case 40: 
      IapManager.requestFeed();
      advanceStep();
      break;
    case 41: 
      CloudSaveManager.getInstance().loadSystemFromRms();
      advanceStep();
      break;
    case 42: 
      IapManager.launchGetFeed();
      advanceStep();
      break;
    case 39: 
      SoundManager.initialize();
      advanceStep();
      break;
    case 8: 
      loadFonts();
      break;
    case 9: 
      loadFontSet(2);
      break;
    case 10: 
      loadText();
      break;
    case 12: 
      loadSpriteSheets();
      advanceStep();
      break;
    case 11: 
      loadLayers();
      break;
    case 43: 
      SpriteManager.loadSpriteDefault(47, 1);
      advanceStep();
      break;
    case 44: 
      SpriteManager.loadSpriteDefault(19, 1);
      advanceStep();
      break;
    case 45: 
      SpriteManager.loadSpriteDefault(25, 1);
      advanceStep();
      break;
    case 5: 
      loadSpritePack(3, true, true);
      break;
    case 4: 
      loadSpritePack(0, true, false);
      break;
    case 3: 
      loadSpritePack(2, true, true);
      break;
    case 2: 
      loadSpritePack(1, true, false);
      break;
    case 1: 
      SpriteManager.loadSpriteDefault(42, 1);
      SpriteManager.loadSpriteDefault(5, 1);
      advanceStep();
      break;
    case 6: 
      SpriteManager.loadSpriteDefault(20, 1);
      SpriteManager.loadSpriteDefault(21, 1);
      SpriteManager.loadSpriteDefault(22, 1);
      SpriteManager.loadSpriteDefault(23, 1);
      SpriteManager.loadSpriteDefault(24, 1);
      
      SpriteManager.loadSpriteDefault(8, 1);
      SpriteManager.loadSpriteDefault(9, 1);
      SpriteManager.loadSpriteDefault(10, 1);
      SpriteManager.loadSpriteDefault(11, 1);
      
      advanceStep();
      break;
    case 13: 
      initRenderer();
      break;
    case 7: 
      setupRenderState();
      advanceStep();
      break;
    case 0: 
      flushSprites();
      break;
    case 19: 
      try {
        MiscUtils.logMessage("LOADING MATH");
        FixedMath.init("/1", 1, 0);
      } catch (Exception e) {
        // A failure is only logged, and the step still advances.
        MiscUtils.logMessage("Error loading math tables");
      }
      advanceStep();
      break;
    case 14: 
      DatabaseManager.loadDatabase();
      advanceStep();
      break;
    case 25: 
      // Step 25 advances only once notify flag 1 has arrived; until then it runs again on every
      // call.
      if (startTime <= 0L) {
        startTime = GLLib.getCurrentTime();
      }
      
      MiscUtils.logTagged("LOADING", "LOAD_FEDERATION_CONNECTING - Step done:" + hasNotifyFlag(1));
      
      if (hasNotifyFlag(1)) {
        MiscUtils.logTagged("LOADING", "Time at LOAD_FEDERATION_CONNECTING is " + (GLLib.getCurrentTime() - startTime));
        advanceStep();
      }
      break;
    case 26: 
      SpriteManager.releaseSprite(0, 2);
      advanceStep();
      break;
    case 27: 
      if (LeaderboardManager.enabled) {
        LeaderboardManager.getInstance().rebuildEntries();
      } else {
        LeaderboardManager.refreshScores();
      }
      advanceStep();
      break;
    case 46: 
      VirtualPad.disableBackMinimize();
      advanceStep();
      break;
    case 28: 
      performAction((byte)28);
      advanceStep();
      break;
    case 23: 
      PushTextLocalizer.loadTexts();
      CloudSaveManager.getInstance().loadAllComponents();
      
      long currentTime = GLLib.getCurrentTime();
      // Time elapsed since the last saved timestamp, which loadAllComponents must load first. For
      // example, now 10000 and lastTimestamp 4000 give 6000, which action 28 feeds to the shop
      // timers.
      CloudSaveManager.getInstance().savedTime = (currentTime - CloudSaveManager.getInstance().lastTimestamp);
      
      advanceStep();
      break;
    case 29: 
      loadSpritePack(4, true, true);
      break;
    case 30: 
      EntityManager.init(QuestLoader.loadQuests());
      advanceStep();
      break;
    case 31: 
      // Layers 11 and 143 must be an AnimationTrack and a RewardMenu, or the casts throw. Both
      // layouts are stored before one is applied: the right and mirrored layout when
      // OnlineMatchState allows interaction, otherwise the left and base layout.
      AnimationTrack animTrack = (AnimationTrack)LayerManager.getLayer(11);
      animTrack.saveAnchors();
      animTrack.layoutRightAnchors();
      

      RewardMenu rewardMenu = (RewardMenu)LayerManager.getLayer(143);
      rewardMenu.storeBasePositions();
      rewardMenu.storeMirroredPositions();
      
      if (OnlineMatchState.getInstance().isCanInteract())
      {
        animTrack.applyRightOffsets();
        rewardMenu.applyMirroredPositions();
      } else {
        animTrack.applyLeftOffsets();
        rewardMenu.applyBasePositions();
      }
      advanceStep();
      break;
    case 47: 
      CloudSaveManager.getInstance().checkRmsState(true);
      advanceStep();
      break;
    case 48: 
      try {
        // Blocks the calling thread for 500 ms. An interruption is only printed, and the step
        // still advances.
        Thread.sleep(500L);

      }
      catch (InterruptedException e)
      {

        e.printStackTrace();
      }
      advanceStep();
      break;
    case 49: 
      SoundManager.loadSound(11);
      advanceStep();
      break;
    case 50: 
      SoundManager.preloadSounds();
      advanceStep();
      break;
    case 51: 
      advanceStep();
      break;
    default: 
      break;
    }
  }
  
  public void addNotifyFlag(int flag) {
    MiscUtils.logTagged("LOADING", "Received notification flag:" + flag);
    // ORing makes a repeated flag harmless.
    notifyFlags |= flag;
  }
  
  public boolean hasNotifyFlag(int flag) {
    return (notifyFlags & flag) != 0;
  }
  
  protected void addProgress(int amount) {
    stepProgress += amount;
  }
  
  protected void setProgressTotal(int total) {
    stepTotal = total;
  }
  
  /**
   * Allocates three image slots and loads image i of "/27" into slot i, for i from 0 to 2; step 12
   * advances afterwards.
   */
  private void loadSpriteSheets() {
    SpriteManager.allocImages(3);
    for (int i = 0; i < 3; i++) {
      SpriteManager.loadImage(i, "/27", i);
    }
  }
  
  public void loadText() {
    MiscUtils.logMessage("LOADING STEP: Load text");
    Strings.loadLanguage(Strings.getLanguage());
    advanceStep();
  }
  
  public void loadLayers() {
    LayerManager.loadLayers();
    advanceStep();
  }
}
