/*
 * Static hub for online services. Each updateOnline call first checks for a connectivity change
 * and then, only while online is enabled, updates the federation, Facebook, IAP and social
 * workers. Connectivity changes are reported to registered listeners, starting with the
 * ConnectivityResetListener added in the static initializer. Incoming federation and social
 * responses reach their workers only while online is enabled and the worker exists; otherwise they
 * are logged and dropped.
 */
package com.solsatra.online;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.HttpResult;
import com.solsatra.social.facebook.FacebookWorker;
import com.solsatra.federation.worker.FederationWorker;
import com.solsatra.online.federation.callbacks.PendingCallbacks;
import com.solsatra.online.iap.IapStateMachine;
import com.solsatra.social.OnlineUtils;

import java.util.Vector;

public class Online
{
  public static PendingCallbacks socialWorker;
  public static FacebookWorker facebookWorker;
  public static FederationWorker federationWorker;
  public static boolean enabled;
  private static Vector listeners;
  private static Vector removedListeners;
  private static boolean initialized;
  private static boolean statusKnown;
  private static boolean lastOnline;
  /**
   * Text only: it is quoted in the OnlineException message for code 0 and never evaluated.
   */
  public static String onlineConditions = "Online.ONLINE_ENABLED && OnlineUtils.isConnectedToNetwork()";
  
  static
  {
    enabled = true;
    listeners = new Vector();
    removedListeners = new Vector();
    initialized = false;
    statusKnown = false;
    lastOnline = false;
    GLLib.debugLog("Online: Added connectivity listener!");
    addConnectivityListener(new ConnectivityResetListener());
    // Done last, so the first updateOnline call already runs checkConnectionChange.
    markInitialized();
  }
  
  public static boolean isFederationConnected()
  {
    return (federationWorker != null) && (federationWorker.isConnected());
  }
  
  public static void updateOnline()
  {
    // Runs before the enabled check so that losing connectivity is still detected and reported
    // while worker updates are skipped.
    if (initialized) {
      checkConnectionChange();
    }
    if (!isOnlineEnabled()) {
      return;
    }
    try
    {
      if (federationWorker != null) {
        federationWorker.update();
      }
      if (facebookWorker != null) {
        facebookWorker.update();
      }
      if ((IapStateMachine.isInitialized()) && (IapStateMachine.isEnabled())) {
        IapStateMachine.getInstance().update();
      }
      if ((socialWorker != null) && (socialWorker.isActive())) {
        socialWorker.checkTimeouts();
      }
    }
    catch (Exception localException)
    {
      GLLib.debugLog("ONLINE.updateOnline(): Unexpected ERROR when calling update() in workers. Calling callback.error() method on all pending requests");
      localException.printStackTrace();
      if (federationWorker != null) {
        federationWorker.failAllRequests();
      }
      if (facebookWorker != null) {
        facebookWorker.cancelPending();
      }
      // After pending requests have been failed, the exception still propagates to the caller.
      throw localException;
    }
  }
  
  public static boolean isFacebookConnected()
  {
    return (facebookWorker != null) && (facebookWorker.isConnected());
  }
  
  public static boolean isOnlineEnabled()
  {
    return (enabled) && (OnlineUtils.isOnline());
  }
  
  public static void markInitialized()
  {
    initialized = true;
  }
  
  // Notifies the listeners when the online state differs from the last known one
  public static void checkConnectionChange()
  {
    // The first call only records a baseline without notifying anyone; if online then, listeners
    // hear nothing until a later call sees false.
    if (!statusKnown)
    {
      lastOnline = isOnlineEnabled();
      statusKnown = true;
      return;
    }
    boolean bool = isOnlineEnabled();
    if (lastOnline == bool) {
      return;
    }
    lastOnline = bool;
    int i = 0;
    while (i < removedListeners.size())
    {
      ConnectivityListener localConnectivityListener = (ConnectivityListener)removedListeners.elementAt(i);
      listeners.removeElement(localConnectivityListener);
      removedListeners.removeElement(localConnectivityListener);
      i += 1;
    }
    i = 0;
    // Listeners are called in registration order with the new state.
    while (i < listeners.size())
    {
      ((ConnectivityListener)listeners.elementAt(i)).onConnectionChanged(lastOnline);
      i += 1;
    }
  }
  
  public static void onSocialResponse(int callbackType, int state, String desc)
  {
    if ((isOnlineEnabled()) && (facebookWorker != null))
    {
      GLLib.debugLog("Online: Social Response Received: " + desc + ", error: " + state + ", responseType: " + callbackType);
      switch (callbackType)
      {
      // Only callback types 0 to 2 reach the worker; any other type returns silently, without the
      // warning below.
      default: 
        return;
      case 0: 
      case 1: 
      case 2: 
        if (facebookWorker == null)
        {
          GLLib.debugLog("Online: WARNING: Social Response Received but FacebookWorker is null");
          return;
        }
        facebookWorker.handleResponse(callbackType, state, desc);
        return;
      }
    }
    // Reached only when online is disabled or facebookWorker is null.
    GLLib.debugLog("Online: WARNING: Social Response Received BUT ONLINE IS DISABLED or facebookWorker is NULL");
  }
  
  public static void addConnectivityListener(ConnectivityListener listener)
  {
    listeners.addElement(listener);
  }
  
  public static void onFederationResponse(HttpResult response)
  {
    if ((isOnlineEnabled()) && (federationWorker != null))
    {
      federationWorker.onServiceResponse(response);
      return;
    }
    GLLib.debugLog("Online: WARNING: FederationResponse Received BUT ONLINE IS DISABLED or federationWorker is NULL");
  }
}
