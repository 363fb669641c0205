/*
 * Promo overlay state, created once and reused, that shows layer 133 with a top bar and adds layer
 * 76, drawing the previous state underneath. The back command switches to MainState.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.gllib.GLLib;

public class PromoState
  extends LoadingState
{
  private static PromoState instance = null;
  
  private PromoState() {}
  
  private void checkPlatformState()
  {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  /**
   * Creates the instance on first call; later calls return the same object.
   */
  public static PromoState getInstance()
  {
    if (instance == null) {
      instance = new PromoState();
    }
    return instance;
  }
  
  @Override
  public int getStateId()
  {
    return 14;
  }
  
  @Override
  void onEnter()
  {
    LayerManager.clearLayers();
    LayerManager.addLayerByIndex(133);
    // Only layer 133 is activated; layer 76 is added without activation.
    LayerManager.activateLayerByIndex(133);
    TopBarScreen.showTopBar(447, true, false);
    LayerManager.addLayerByIndex(76);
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
  protected void drawBackground()
  {
    // Draws the previous state first, so a previous state must exist when this state is drawn.
    GameStateManager.getInstance().getPreviousState().onDraw();
  }
  
  @Override
  void onMessage(int cmd, Object data)
  {
    switch (cmd)
    {
    case -1: 
      SoundManager.playSoundId(102);
      // Back goes to MainState after sound 102.
      GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
  }
}
