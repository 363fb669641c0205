/*
 * Boot state, created once and reused, that restores the saved language and waits for strings to
 * load before deciding where the game goes next. Each update ticks input and layers. Once strings
 * are loaded and auto-start is off, it may load the game asset and show an update dialog, then
 * pushes splash, main or FacebookManager depending on SplashState flags and a pending notice.
 * Message 10 repeats the main-or-Facebook choice. On exit it reports age and gender to DeviceInfo
 * when tracking is enabled.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.app.base.GameServiceBase;
import com.solsatra.gllib.GLLib;

public class BootState
  extends LoadingState
{
  /**
   * Set only by createInstance, which runs the null check under the class lock.
   */
  static BootState instance = null;
  
  private BootState() {}
  
  /**
   * Plays sound 12 only when neither sound 11 nor sound 12 is loaded and GLLib is not interrupted;
   * each update ends by calling it.
   */
  private void checkPlatformState()
  {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  /**
   * The null check and construction happen inside the synchronized createInstance, so two threads
   * cannot both construct; the return reads the field after the lock is released.
   */
  public static BootState getInstance()
  {
    createInstance();
    return instance;
  }
  
  private static synchronized void createInstance()
  {
    if (instance == null) {
      instance = new BootState();
    }
  }
  
  @Override
  public int getStateId()
  {
    return 0;
  }
  
  @Override
  void onEnter()
  {
    // The saved language is applied only while levelStarted is 0.
    if (LevelSelectScreen.levelStarted == 0) {
      Strings.setLanguage(Strings.getSavedLanguage());
    }
    // While strings are still loading, LoadingState2 is pushed with reason 1 and no message.
    if (Strings.isLoading()) {
      GameStateManager.getInstance().pushWithReason(LoadingState2.getInstance(), 1, null);
    }
  }
  
  @Override
  void onUpdate()
  {
    VirtualPad.update();
    LayerManager.update();
    // Evaluated on every update, so routing waits until auto-start is off and string loading has
    // finished.
    if ((!OnlineManager.getInstance().autoStart) && (!Strings.isLoading()))
    {
      // The update path runs when Wi-Fi is connected or the game service status is non-zero.
      if ((VersionUpdateState.isWifiConnected()) || (GameServiceBase.getStatus() != 0))
      {
        VersionUpdateState.loadGameAsset(VersionUpdateState.gameAssetPath);
        VersionUpdateState.showUpdateDialog();
      }
      // A next state is pushed only when no update dialog is shown: splash if tracking is off,
      // otherwise main if a pending notice is consumed, otherwise FacebookManager.
      if (!VersionUpdateState.updateDialogShown) {
        if (!SplashState.trackingEnabled) {
          GameStateManager.getInstance().pushWithReason(SplashState.getInstance(), 1, "Loading...");
        } else if (OnlineManager.consumePendingNotice(false)) {
          GameStateManager.getInstance().pushWithReason(MainState.getInstance(), 1, "Loading...");
        } else {
          GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 1, "Loading...");
        }
      }
    }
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
    // Ages under 13 are reported as "0"; for example, age 12 sends "0" and age 25 sends "25".
    // Gender goes through SplashState.genderName.
    if (SplashState.trackingEnabled)
    {
      if (com.solsatra.android.GAND.ui.screens.AgeGenderScreen.age < 13) {
        DeviceInfo.setAge("0");
      } else {
        DeviceInfo.setAge(com.solsatra.android.GAND.ui.screens.AgeGenderScreen.age + "");
      }
      DeviceInfo.setGender(SplashState.genderName(com.solsatra.android.GAND.ui.screens.AgeGenderScreen.gender));
    }
  }
  
  @Override
  void setupSteps()
  {
    // Each call assigns a new step array in this order, then disables the listed sprites with
    // second argument 1.
    stepList = new int[] { 21, 48, 2, 8, 4, 7, 29, 50, 27, 26, 30, 31, 32, 33, 25, 51 };
    
    SpriteManager.setSpriteEnabled(20, 1, false);
    SpriteManager.setSpriteEnabled(21, 1, false);
    SpriteManager.setSpriteEnabled(22, 1, false);
    SpriteManager.setSpriteEnabled(23, 1, false);
    SpriteManager.setSpriteEnabled(24, 1, false);
    SpriteManager.setSpriteEnabled(8, 1, false);
    SpriteManager.setSpriteEnabled(9, 1, false);
    SpriteManager.setSpriteEnabled(10, 1, false);
    SpriteManager.setSpriteEnabled(11, 1, false);
    SpriteManager.setSpriteEnabled(47, 1, false);
    SpriteManager.setSpriteEnabled(19, 1, false);
    SpriteManager.setSpriteEnabled(25, 1, false);
    SpriteManager.setSpriteEnabled(18, 1, false);
  }
  
  @Override
  void onMessage(int cmd, Object data)
  {
    // Command 10 uses the same main-or-FacebookManager choice as the tracking branch of onUpdate;
    // other commands are ignored.
    switch (cmd)
    {
    case 10: 
      if (OnlineManager.consumePendingNotice(false)) {
        GameStateManager.getInstance().pushWithReason(MainState.getInstance(), 1, "Loading...");
      } else {
        GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 1, "Loading...");
      }
      break;
    }
  }
}
