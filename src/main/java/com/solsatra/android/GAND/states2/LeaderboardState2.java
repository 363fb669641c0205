/*
 * Leaderboard state, created once and reused, that shows layer 81 with a top bar and returns to
 * HomeState on the back command. Each update ticks input and layers and runs the sound check.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class LeaderboardState2
  extends LoadingState
{
  static LeaderboardState2 instance = null;
  /**
   * Public and static; no code in this class reads or writes it.
   */
  public static OnlineEvent rankingEntry;
  
  private void checkPlatformState()
  {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  public static synchronized LeaderboardState2 getInstance()
  {
    if (instance == null) {
      instance = new LeaderboardState2();
    }
    return instance;
  }
  
  @Override
  public int getStateId()
  {
    return 25;
  }
  
  @Override
  void onEnter()
  {
    // The visit is tracked unless the previous state was HomeState.
    if (GameStateManager.getInstance().getPreviousState() != HomeState.getInstance()) {
      AnalyticsTracker.trackVisit(AnalyticsTracker.getRedirectionLocation(), AnalyticsTracker.getPurchaseLocation());
    }
    LayerManager.clearLayers();
    LayerManager.addLayerByIndex(81);
    LayerManager.activateLayerByIndex(81);
    TopBarScreen.showTopBar(415, true, false);
  }
  
  @Override
  void onUpdate()
  {
    VirtualPad.update();
    LayerManager.update();
    checkPlatformState();
  }
  
  @Override
  void onDraw()
  {
    LayerManager.drawLayers();
  }
  
  @Override
  void onExit() {}
  
  @Override
  void setupSteps() {}
  
  @Override
  void onMessage(int cmd, Object data)
  {
    switch (cmd)
    {
    case -1: 
      SoundManager.playSoundId(102);
      // Back always goes to HomeState after sound 102.
      GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
    }
  }
}
