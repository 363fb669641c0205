/*
 * Splash state, created once and reused, that shows loading layer 9 and waits up to 15000 ms for
 * the online session. On timeout, cancellation or going offline, it swaps layer 9 for layer 166.
 * With tracking on, leaving layer 166 resets the sync flags and pushes FacebookManager and then
 * main or FacebookManager. A ban dialog sets dataReady, which stops the waiting logic on later
 * updates. Its static helpers report age, gender and locale code through DeviceInfo and
 * OnlineUtils.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.social.OnlineUtils;
import com.solsatra.gllib.GLLib;

public class SplashState
  extends LoadingState
{
  /**
   * Set only by the ban path; once true, onUpdate just ticks input and layers.
   */
  public static boolean dataReady = false;
  /**
   * Set by message 10; it ends the wait on the next update.
   */
  public static boolean cancelled = false;
  /**
   * Read in the wait condition together with syncDone and retryAllowed; all three are reset when
   * layer 166 closes.
   */
  public static boolean syncPending = false;
  public static boolean syncDone = false;
  public static boolean retryAllowed = false;
  /**
   * Start of the 15000 ms wait, set on each entry.
   */
  private static long waitStartTime = 0L;
  /**
   * Also read by BootState to choose splash versus main and to report age and gender.
   */
  public static boolean trackingEnabled = false;
  static SplashState instance = null;
  
  private SplashState() {}
  
  private void checkPlatformState()
  {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  public static SplashState getInstance()
  {
    createInstance();
    return instance;
  }
  
  /**
   * Reports age under 13 as "0" and maps gender, both only when tracking is on, then passes the
   * locale code to encodeValue; reportEnd does the same with decodeValue.
   */
  public static void reportStart()
  {
    if (trackingEnabled)
    {
      if (com.solsatra.android.GAND.ui.screens.AgeGenderScreen.age < 13) {
        DeviceInfo.setAge("0");
      } else {
        DeviceInfo.setAge(com.solsatra.android.GAND.ui.screens.AgeGenderScreen.age + "");
      }
      DeviceInfo.setGender(genderName(com.solsatra.android.GAND.ui.screens.AgeGenderScreen.gender));
    }
    OnlineUtils.encodeValue(Strings.getLocaleCode());
  }
  
  public static void reportEnd()
  {
    if (trackingEnabled)
    {
      if (com.solsatra.android.GAND.ui.screens.AgeGenderScreen.age < 13) {
        DeviceInfo.setAge("0");
      } else {
        DeviceInfo.setAge(com.solsatra.android.GAND.ui.screens.AgeGenderScreen.age + "");
      }
      DeviceInfo.setGender(genderName(com.solsatra.android.GAND.ui.screens.AgeGenderScreen.gender));
    }
    OnlineUtils.decodeValue(Strings.getLocaleCode());
  }
  
  private static synchronized void createInstance()
  {
    if (instance == null) {
      instance = new SplashState();
    }
  }
  
  /**
   * 1 maps to MALE and 2 to FEMALE; any other value, such as 0 or 3, maps to UNKNOWN.
   */
  public static String genderName(int gender)
  {
    if (gender == 1) {
      return "MALE";
    }
    if (gender == 2) {
      return "FEMALE";
    }
    return "UNKNOWN";
  }
  
  @Override
  public int getStateId()
  {
    return 31;
  }
  
  @Override
  void onEnter()
  {
    waitStartTime = GLLib.getCurrentTime();
    LayerManager.clearLayers();
    LayerManager.addLayerByIndex(9);
    com.solsatra.android.GAND.ui.screens.LoadingScreen.startReload();
  }
  
  @Override
  void onUpdate()
  {
    VirtualPad.update();
    LayerManager.update();
    // The ban dialog opens once: setting dataReady skips the rest of this update and all later
    // waiting.
    if ((OnlineManager.getInstance().isPendingBanClear()) && (!dataReady) && (OnlineManager.getInstance().getBanMessage() != null))
    {
      OnlineManager.showBanDialog();
      dataReady = true;
    }
    // The wait holds while fewer than 15000 ms have passed, nothing has cancelled, OnlineUtils is
    // online and not all of syncPending, syncDone and retryAllowed are set with auto-start off.
    // For example, entering at 1000 and updating at 17000 gives 16000 ms, which ends the wait.
    if (!dataReady)
    {
      // Stay on the splash while the timeout runs and the session is usable, or while layer 166 is showing
      if (((GLLib.getCurrentTime() - waitStartTime < 15000L) && ((!syncPending) || (!syncDone) || (dataReady) || (!retryAllowed) || (OnlineManager.getInstance().autoStart)) && (!cancelled) && (OnlineUtils.isOnline())) || (LayerManager.getLayer(166).isActive())) {
        // Closing layer 166 resets the flags and pushes FacebookManager; unless auto-start is on,
        // it then pushes main or FacebookManager depending on a pending notice.
        if ((trackingEnabled) && (LayerManager.getLayer(166).isActive()))
        {
          LayerManager.deactivateLayerByIndex(166);
          LayerManager.removeLayerByIndex(166);
          cancelled = false;
          syncPending = false;
          syncDone = false;
          retryAllowed = false;
          if (!Strings.isLoading())
          {
            GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 1, "Loading...");
            if (!OnlineManager.getInstance().autoStart) {
              if (OnlineManager.consumePendingNotice(false)) {
                GameStateManager.getInstance().pushWithReason(MainState.getInstance(), 1, "Loading...");
              } else {
                GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 1, "Loading...");
              }
            }
          }
        }
      }
      else if (!LayerManager.getLayer(166).isActive())
      {
        // The wait has ended and layer 166 is not up yet, so layer 9 gets command 1, is removed,
        // all layers are cleared and layer 166 is shown.
        LayerManager.getLayer(9).runCommand(1);
        LayerManager.deactivateLayerByIndex(9);
        LayerManager.removeLayerByIndex(9);
        LayerManager.clearLayers();
        LayerManager.addLayerByIndex(166);
        LayerManager.activateLayerByIndex(166);
      }
      checkPlatformState();
    }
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
    // Command 10 only marks the splash as cancelled; the next update acts on it.
    case 10: 
      cancelled = true;
    }
  }
}
