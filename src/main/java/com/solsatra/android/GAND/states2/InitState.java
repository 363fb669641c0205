/*
 * First state of the chain. onEnter refreshes federation data, registers the pack names,
 * initialises the fixed-point math tables, logs the pack count, sets landscape orientation and
 * resets the analytics loading timer. Its onUpdate pushes LogoState with reason 1, the push reason
 * that LoadingState.drawBackground answers with a full-screen fill.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;
import packs.PackTable;

public class InitState
  extends LoadingState
{
  static InitState instance = null;
  
  private InitState() {}
  
  public static InitState getInstance() { ensureInstance();
    return instance;
  }
  
  private static synchronized void ensureInstance() { if (instance == null) {
      instance = new InitState();
    }
  }
  
  public int getStateId() {
    return 0;
  }
  


  void onEnter()
  {
    // One exception skips every call after the failing one in this block, and it is only logged,
    // so start-up continues without that setup.
    try
    {
      OnlineManager.getInstance().refreshFederationData();
      PackReader.setPackNames(PackTable.packNames);
      com.solsatra.gllib.FixedMath.init("/1", 1, 0);
      MiscUtils.logMessage("> " + PackTable.packNames.length);
      GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");
      AnalyticsTracker.resetLoadingTimer();
    }
    catch (Exception e) {
      MiscUtils.logError(e);
    }
  }
  
  void onUpdate() {
    GameStateManager.getInstance().pushWithReason(LogoState.getInstance(), 1, "");
  }
  
  void onDraw() {}
  
  void onExit() {}
  
  void onMessage(int messageid, Object obj) {}
  
  void setupSteps() {}
}
