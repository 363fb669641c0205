/*
 * Post-game loading state with one loading step, 44, which loads a single sprite. onEnter then
 * clears the layers, activates layer 49, shows top bar 447, and adds layers 150, 41, 43 and 44
 * without activating them. Each update stops the online messenger, polls the pad, updates layers
 * and may play sound 12. Message -1 plays sound 102 and switches to MainState.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class PostGameLoadState
  extends LoadingState
{
  static PostGameLoadState instance = null;
  
  /**
   * Only ever set to true, in the constructor, and passed as the third top-bar argument.
   */
  private boolean withLeaderboard;
  
  private PostGameLoadState()
  {
    withLeaderboard = true;
  }
  
  private void showHintIfNeeded() {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  public static PostGameLoadState getInstance() {
    ensureInstance();
    return instance;
  }
  
  private static synchronized void ensureInstance() {
    if (instance == null) {
      instance = new PostGameLoadState();
    }
  }
  
  public int getStateId() {
    return 13;
  }
  

  void setupSteps()
  {
    stepList = new int[] { 44 };
  }
  
  void onEnter()
  {
    LayerManager.clearLayers();
    
    LayerManager.addLayerByIndex(49);
    
    LayerManager.activateLayerByIndex(49);
    // Read through the static instance, which is the same object as this once getInstance has
    // created it.
    TopBarScreen.showTopBar(447, true, instance.withLeaderboard);
    
    LayerManager.addLayerByIndex(150);
    
    LayerManager.addLayerByIndex(41);
    LayerManager.addLayerByIndex(43);
    LayerManager.addLayerByIndex(44);
  }
  
  void onUpdate()
  {
    // Called on every update, not just once.
    OnlineManager.getInstance().stopMessenger();
    VirtualPad.update();
    LayerManager.update();
    showHintIfNeeded();
  }
  
  void onDraw() {
    LayerManager.drawLayers();
  }
  
  void onExit() {}
  
  void onMessage(int messageid, Object obj) {
    switch (messageid) {
    case -1: 
      SoundManager.playSoundId(102);
      GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
  }
}
