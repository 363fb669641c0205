/*
 * Logo loading state. setupSteps lists twenty step ids that LoadingState runs in order while the
 * logo sprite is drawn as the background. onDraw draws the same sprite and onExit destroys it.
 * onUpdate pushes BootState with reason 0, which makes advanceStep report loading progress to the
 * layers.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.gllib.GLLib;

public class LogoState
  extends LoadingState
{
  static LogoState instance = null;
  
  private LogoState() {}
  
  public static LogoState getInstance() {
    ensureInstance();
    return instance;
  }
  
  private static synchronized void ensureInstance() {
    if (instance == null) {
      instance = new LogoState();
    }
  }
  
  public int getStateId() {
    return 1;
  }
  
  void onEnter() {}
  

  void onUpdate()
  {
    GameStateManager.getInstance().pushWithReason(BootState.getInstance(), 0, "Loading...");
    
    VirtualPad.update();
  }
  
  void onDraw() {
    SpriteManager.drawSprite(0, 2, 0, false);
  }
  
  void onExit() {
    SpriteManager.destroySprite(0, 2);
  }
  
  void onMessage(int messageid, Object obj) {}
  
  void setupSteps()
  {
    // Order matters: step 41 runs before 23 and 47, and the fonts (9) and text (10) are loaded
    // before layers (11). 35 appears twice and only advances.
    stepList = new int[] { 35, 41, 19, 5, 35, 39, 49, 10, 14, 23, 13, 34, 36, 37, 1, 9, 11, 12, 47, 46 };
  }
  
  protected void drawBackground()
  {
    String method = "State_Logo - OnLoadDraw(): Time:" + GLLib.getElapsedTime();
    SpriteManager.drawSprite(0, 2, 0, false);
  }
}
