/*
 * Singleton state that shows one of two leaderboard layers, 98 or 100, chosen by the public mode
 * field. setMode stores the mode and then requests a switch to this state. onEnter adds both
 * layers and lets openMode activate the right one with its top bar. The back message (-1) switches
 * to a target picked by mode, and onModeChanged hides that mode's layer.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.MpLeaderboardScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class LeaderboardState
  extends LoadingState
{
  private static LeaderboardState instance = null;
  
  /**
   * 0 activates layer 98 with top bar 399. 1 restarts and activates layer 100 with top bar 447. 2
   * activates layer 100 without a restart. The same value picks the back target in onMessage.
   */
  public int mode = 0;
  public boolean firstEntry = true;
  
  private LeaderboardState() {}
  
  private void showHintIfNeeded() {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  public static LeaderboardState getInstance() {
    ensureInstance();
    return instance;
  }
  
  private static synchronized void ensureInstance() {
    if (instance == null) {
      instance = new LeaderboardState();
    }
  }
  
  /**
   * Pops one state normally. If the previous state is this leaderboard itself or FacebookManager,
   * it unwinds to MainState so back does not land in either of them.
   */
  public static void goBack() {
    if ((GameStateManager.getInstance().previousState != getInstance()) && (GameStateManager.getInstance().previousState != FacebookManager.getInstance()))
    {


      GameStateManager.getInstance().popState();
    }
    else {
      GameStateManager.getInstance().popUntil(MainState.getInstance());
    }
  }
  
  /**
   * The mode is stored before the switch request because openMode, run from onEnter, reads it to
   * choose the layer and top bar.
   */
  public static void setMode(int mode)
  {
    getInstance().mode = mode;
    GameStateManager.getInstance().requestSwitch(getInstance());
  }
  
  public int getStateId()
  {
    return 23;
  }
  

  void onEnter()
  {
    AnalyticsTracker.setScreenPurchase(121721);
    firstEntry = true;
    LayerManager.clearLayers();
    
    LayerManager.addLayerByIndex(98);
    
    LayerManager.addLayerByIndex(100);
    // Arriving from FacebookManager keeps the friends-only filter; any other previous state resets
    // it. Country mode is reset on every entry.
    if (!FacebookManager.getInstance().equals(GameStateManager.getInstance().getPreviousState())) {
      MpLeaderboardScreen.friendsOnly = false;
    }
    MpLeaderboardScreen.countryMode = false;
    openMode();
  }
  
  void onUpdate()
  {
    VirtualPad.update();
    LayerManager.update();
    showHintIfNeeded();
  }
  
  void onDraw() {
    LayerManager.drawLayers();
  }
  
  void onExit() {
    AnalyticsTracker.setScreenRedirection(121721);
  }
  
  /**
   * Only -1 is handled. Mode 0 returns to DistrictScreen, mode 2 to LeaderboardState2, and any
   * other value, including 1, to MainState. Sound 102 then plays and the current mode's layer is
   * deactivated.
   */
  void onMessage(int messageid, Object obj) {
    switch (messageid) {
    case -1: 
      if (mode == 0) {
        GameStateManager.getInstance().requestSwitch(DistrictScreen.getInstance());
      }
      else if (mode == 2) {
        GameStateManager.getInstance().requestSwitch(LeaderboardState2.getInstance());
      }
      else {
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
      }
      SoundManager.playSoundId(102);
      onModeChanged();
    }
  }
  
  void setupSteps() {}
  
  /**
   * Mode 0 hides layer 98, modes 1 and 2 hide layer 100, and any other value hides nothing.
   */
  public void onModeChanged() {
    switch (mode)
    {
    case 0: 
      LayerManager.deactivateLayerByIndex(98);
      break;
    case 1: 
      LayerManager.deactivateLayerByIndex(100);
      break;
    case 2: 
      LayerManager.deactivateLayerByIndex(100);
    }
    
  }
  
  public void openMode()
  {
    // The visit is tracked on every open, before the mode is examined.
    AnalyticsTracker.trackVisit(AnalyticsTracker.getRedirectionLocation(), 121721);
    switch (mode) {
    case 0: 
      LayerManager.activateLayerByIndex(98);
      TopBarScreen.showTopBar(399, true, true);
      break;
    case 1: 
      MiscUtils.logTagged("ONLINE-LEADERB", "Opening leaderboard MP with my winnings: " + ManagerHolder.getProfile().getWinnings());
      ((MpLeaderboardScreen)LayerManager.getLayer(100)).restart();
      TopBarScreen.showTopBar(447, true, false);
      LayerManager.activateLayerByIndex(100);
      break;
    case 2: 
      TopBarScreen.showTopBar(447, true, false);
      LayerManager.activateLayerByIndex(100);
    }
    
  }
}
