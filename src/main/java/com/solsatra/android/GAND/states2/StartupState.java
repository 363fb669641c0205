/*
 * Singleton start-up state whose instance only fades out the current sound on entry. Its pause,
 * resume and drawBackground are emptied, so LoadingState's shop ticking and screen fill do not run
 * for it. The static runStartup resets sound and pad state and plays sound 109. Only when online
 * and not interrupted does it apply the language to GLLib and set startupDone, which isStartupDone
 * reads and clearStartupDone resets.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.gllib.GLLib;
import com.solsatra.social.OnlineUtils;

public class StartupState
  extends LoadingState
{
  static StartupState instance = null;
  
  private static boolean startupDone = false;
  
  private StartupState() {}
  
  public static StartupState getInstance() {
    ensureInstance();
    return instance;
  }
  
  public static void prepareStatic() {}
  
  public static void runStartup()
  {
    SoundManager.clearSoundState();
    SoundManager.stopCurrentWithFade();
    SoundManager.playSoundId(109);
    VirtualPad.resetInstance();
    if ((OnlineUtils.isOnline()) && (!GLLib.isInterrupted())) {
      // Language 20 is passed to GLLib as 4; every other id is passed unchanged.
      if (Strings.getLanguage() == 20) {
        GLLib.setLanguage(4, false);
      } else {
        GLLib.setLanguage(Strings.getLanguage(), false);
      }
      startupDone = true;
    }
    // The fade runs whether or not startupDone was set.
    SoundManager.stopCurrentWithFade();
  }
  
  public static boolean isStartupDone() {
    return startupDone;
  }
  
  public static void clearStartupDone() {
    startupDone = false;
  }
  
  private static synchronized void ensureInstance() {
    if (instance == null) {
      instance = new StartupState();
    }
  }
  
  public int getStateId()
  {
    return 5;
  }
  

  void onEnter()
  {
    SoundManager.stopCurrentWithFade();
  }
  
  void onUpdate() {}
  
  void onDraw() {}
  
  void onExit() {}
  
  void onMessage(int messageid, Object obj) {}
  
  void setupSteps() {}
  
  protected void drawBackground() {}
  
  public void resume() {}
  
  public void pause() {}
}
