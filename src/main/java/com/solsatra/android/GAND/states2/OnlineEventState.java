/*
 * Queues online-event awards and shows them on the rewards screen, and runs periodic award claims.
 * addAward drops empty or duplicate awards, pushes the display time 2000 ms ahead and saves each
 * new award. flushPendingAwards hands the whole queue to EventRewardsScreen on layer 83 and then
 * clears awardsEnabled. tickCountdown runs ClaimChecker over the registered events every 5000 ms.
 * HomeState calls these static methods on every frame, while this state's own update limits notify
 * and flush to one per 250 ms slot.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.events.Award;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.events.Score;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.EventRewardsScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineEventState
  extends LoadingState
{
  /**
   * Awards waiting to be shown; each key appears at most once.
   */
  private static List<Award> pendingAwards = new ArrayList();
  
  /**
   * Cleared after each display; this class does not set it back to true.
   */
  public static boolean awardsEnabled = true;
  /**
   * Ids whose claim ClaimChecker has started; nothing in this class removes entries.
   */
  protected static List<String> claimingIds = new ArrayList();
  
  public static final RequestCallback claimChecker = new ClaimChecker(NullCallback.getInstance());
  static OnlineEventState instance = null;
  /**
   * Flush waits until the current time is past this value.
   */
  private static long nextCheckTime;
  /**
   * Starts at 0, so the first tick with a positive delta runs a claim check at once.
   */
  private static int countdownMs;
  
  private void checkPlatformState()
  {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  public static void flushPendingAwards()
  {
    // All three conditions must hold: the 2000 ms delay has passed, awards are enabled, and the
    // queue is non-empty.
    if ((GLLib.getCurrentTime() > nextCheckTime) && (awardsEnabled) && (pendingAwards.size() > 0))
    {
      // The awards are copied and the queue is cleared, so the screen keeps its own list while new
      // awards start a fresh queue.
      ArrayList<Award> tmpArray = new ArrayList(pendingAwards.size());
      for (int i = 0; i < pendingAwards.size(); i++) {
        tmpArray.add(pendingAwards.get(i));
      }
      pendingAwards.clear();
      // The outer check has already made the size positive.
      if (tmpArray.size() > 0)
      {
        showAwardScreen(tmpArray);
        awardsEnabled = false;
      }
    }
  }
  
  public static void addEvent(String eventId, int rank, int score, HashMap<String, Object> gifts, Score scoreData)
  {
    Award award = new Award(eventId, rank, score, gifts, scoreData);
    addAward(award);
  }
  
  public static void addAward(Award award)
  {
    // An award is dropped when it is null, or when rank < 1, score < 1 and it has no scoreData;
    // for example, rank 0 and score 0 is dropped, while rank 0 and score 5 is kept.
    if ((award == null) || ((award.rank < 1) && (award.score < 1.0F) && (award.scoreData == null)))
    {
      MiscUtils.logTagged("ONLINE-EVENTS", "Award being ignored");
      return;
    }
    boolean localAward = award.scoreData != null;
    if ((award.gifts != null) || (award.scoreData != null)) {
      AnalyticsTracker.trackRewardResult(award);
    }
    // The delay is reset before the duplicate check, so even a duplicate pushes the next flush
    // 2000 ms later.
    nextCheckTime = GLLib.getCurrentTime() + 2000L;
    // Duplicates are found by a linear scan on getKey and are not saved again.
    for (int i = 0; i < pendingAwards.size(); i++) {
      if (pendingAwards.get(i).getKey().equals(award.getKey())) {
        return;
      }
    }
    pendingAwards.add(award);
    MiscUtils.logTagged("ONLINE-EVENTS", "Added award for event " + award.eventId + ",  is local? " + localAward);
    OnlineManager.saveAward(award);
    CloudSaveManager.getInstance().saveOnlineEvents();
  }
  
  public static void addOnlineEvent(OnlineEvent onlineEvent)
  {
    // Network events carry no gifts or scoreData, and the (int) cast narrows the score.
    addEvent(onlineEvent.getId(), onlineEvent.getRank(), (int)onlineEvent.getScore(), null, null);
  }
  
  /**
   * Each call subtracts the frame time; for example, starting from 5000 with 16 ms frames, the
   * value drops below zero on the 313th call, then the checker runs and the countdown resets to
   * 5000.
   */
  public static void tickCountdown(int deltaMs)
  {
    countdownMs -= deltaMs;
    if (countdownMs < 0)
    {
      OnlineEvent.forEachRegistered(claimChecker);
      countdownMs = 5000;
    }
  }
  
  private static void showAwardScreen(ArrayList<Award> rewards)
  {
    // A null list is logged and ignored.
    if ((rewards == null) || (rewards.size() < 0))
    {
      MiscUtils.logEvent(false, "Called showAward without awards");
      return;
    }
    // The event screen is enabled and given the list before layer 83 is added and activated.
    com.solsatra.android.GAND.ui.screens.EventScreen.enabled = true;
    MiscUtils.logMessage("Sending to show award screen: " + rewards.size());
    EventRewardsScreen.rewards = rewards;
    LayerManager.addLayerByIndex(83);
    LayerManager.activateLayerByIndex(83);
  }
  
  @Override
  public int getStateId()
  {
    return 22;
  }
  
  @Override
  void onEnter()
  {
    LayerManager.clearLayers();
    LayerManager.addLayerByIndex(96);
    LayerManager.activateLayerByIndex(96);
    TopBarScreen.showTopBar(415, true, false);
  }
  
  @Override
  void onUpdate()
  {
    VirtualPad.update();
    LayerManager.update();
    tickCountdown(GLLib.getFrameTime());
    
    // Notify and flush at most once per 250 ms slot; e.g. getCurrentTime() values 1000 to 1249 all fall in slot
    // 4.
    long tick250 = GLLib.getCurrentTime() / 250L;
    // Updates within the same slot skip both the notify and the flush.
    if (tick250 != lastTickSlot)
    {
      lastTickSlot = tick250;
      OnlineEvent.notifyRegisteredListeners();
      flushPendingAwards();
    }
    checkPlatformState();
  }
  
  @Override
  void onDraw()
  {
    LayerManager.drawLayers();
  }
  
  @Override
  void onExit() {}
  
  /**
   * Starts at 0, so updates while the current time is in slot 0 do not notify or flush.
   */
  private long lastTickSlot;
  @Override
  void setupSteps() {}
  
  @Override
  void onMessage(int cmd, Object data)
  {
    switch (cmd)
    {
    case -1: 
      SoundManager.playSoundId(102);
      // Back switches to MainState after sound 102.
      GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
  }
}
