/*
 * Receives the new online state each time Online detects a change.
 */
package com.solsatra.online;

public abstract interface ConnectivityListener
{
  public abstract void onConnectionChanged(boolean online);
}
