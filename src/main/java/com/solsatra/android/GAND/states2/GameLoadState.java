/*
 * Singleton loading state that, on entry, clears all UI layers and adds and activates only layer
 * 70, then on each update polls the virtual pad, updates and draws the layers and may start sound
 * 12. setupSteps leaves stepList null, so LoadingState.updateLoading calls
 * GameStateManager.beginEnter without running any step, and drawBackground is overridden to draw
 * nothing.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;

public class GameLoadState
  extends LoadingState
{
  static GameLoadState instance = null;
  
  private GameLoadState() {}
  
  /**
   * Starts sound 12 only while neither sound 11 nor sound 12 reports loaded and GLLib is not
   * interrupted; onUpdate repeats the check on every update.
   */
  private void showHintIfNeeded() {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  public static GameLoadState getInstance() {
    ensureInstance();
    return instance;
  }
  
  private static synchronized void ensureInstance() {
    if (instance == null) {
      instance = new GameLoadState();
    }
  }
  
  public int getStateId() {
    return 29;
  }
  

  void onEnter()
  {
    LayerManager.clearLayers();
    LayerManager.addLayerByIndex(70);
    LayerManager.activateLayerByIndex(70);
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
  
  void onExit() {}
  
  void onMessage(int messageid, Object obj) {}
  
  void setupSteps() {}
  
  protected void drawBackground() {}
}
