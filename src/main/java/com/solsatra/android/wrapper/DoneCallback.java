/*
 * Callback with one no-argument method, signalling that some work has finished.
 */
package com.solsatra.android.wrapper;

public abstract interface DoneCallback
{
  public abstract void onDone();
}
