/*
 * Home screen state, created once and reused, that shows layer 80 with a top bar unless
 * ConflictState has saved data, in which case it switches there at once. Each update notifies
 * registered online-event listeners, flushes pending awards and ticks the claim countdown in
 * OnlineEventState. The back command (-1) goes to MainState when awardPending is set, and
 * otherwise only sets the leaderboard mode. Exiting clears the pause flag and removes layer 80.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class HomeState
  extends LoadingState
{
  static HomeState instance = null;
  /**
   * Changed only by setPaused and reset to false in onExit.
   */
  private boolean paused2;
  /**
   * Decides where the back command goes.
   */
  public static boolean awardPending = false;
  
  private void checkPlatformState()
  {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  public static synchronized HomeState getInstance()
  {
    if (instance == null) {
      instance = new HomeState();
    }
    return instance;
  }
  
  public boolean isPaused()
  {
    return paused2;
  }
  
  @Override
  public int getStateId()
  {
    return 22;
  }
  
  @Override
  void onEnter()
  {
    AnalyticsTracker.setScreenPurchase(123358);
    // With saved conflict data, this state becomes the return state and the switch skips all layer
    // setup below.
    if (ConflictState.getInstance().hasSavedData())
    {
      ConflictState.getInstance().setReturnStateDefault(this);
      GameStateManager.getInstance().requestSwitch(ConflictState.getInstance());
    }
    else
    {
      // Visits are not tracked when arriving from LeaderboardState2, which likewise skips tracking
      // when arriving from here, so moving between the two is not counted.
      SpriteManager.loadSpriteDefault(47, 1);
      
      if (GameStateManager.getInstance().getPreviousState() != LeaderboardState2.getInstance()) {
        AnalyticsTracker.trackVisit(AnalyticsTracker.getRedirectionLocation(), AnalyticsTracker.getPurchaseLocation());
      }
      LayerManager.clearLayers();
      LayerManager.addLayerByIndex(80);
      LayerManager.activateLayerByIndex(80);
      TopBarScreen.showTopBar(447, true, false);
      OnlineEvent.logEvents();
    }
  }
  
  @Override
  void onUpdate()
  {
    VirtualPad.update();
    LayerManager.update();
    // Listeners are notified before the flush, so awards they add in this frame can be queued
    // before flushPendingAwards checks its delay.
    OnlineEvent.notifyRegisteredListeners();
    OnlineEventState.flushPendingAwards();
    
    OnlineEventState.tickCountdown(GLLib.getFrameTime());
    checkPlatformState();
  }
  
  @Override
  void onDraw()
  {
    LayerManager.drawLayers();
  }
  
  @Override
  void onExit()
  {
    AnalyticsTracker.setScreenRedirection(123358);
    paused2 = false;
    LayerManager.removeLayerByIndex(80);
  }
  
  @Override
  void setupSteps() {}
  
  public void setPaused(boolean paused)
  {
    paused2 = paused;
  }
  
  @Override
  void onMessage(int cmd, Object data)
  {
    switch (cmd)
    {
    // Back plays sound 102, then either switches to MainState or only calls
    // LeaderboardState.setMode(1) without changing state.
    case -1: 
      SoundManager.playSoundId(102);
      if (awardPending) {
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
      } else {
        LeaderboardState.setMode(1);
      }
    }
  }
}
