/*
 * Registered by Online's static initializer; on going offline it fails all federation requests and
 * cancels pending Facebook work, while coming back online does nothing.
 */
package com.solsatra.online;

import com.solsatra.gllib.GLLib;

class ConnectivityResetListener
  implements ConnectivityListener
{
  @Override
  public void onConnectionChanged(boolean online)
  {
    GLLib.debugLog("Online: Detected change in connectionStatus: Online? " + online);
    if (!online)
    {
      if (Online.federationWorker != null) {
        Online.federationWorker.failAllRequests();
      }
      if (Online.facebookWorker != null) {
        Online.facebookWorker.cancelPending();
      }
    }
  }
}
