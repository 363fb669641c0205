/*
 * Outcome of a request: a result object on success, or an integer error code on failure.
 */
package com.solsatra.online;

public abstract interface RequestCallback
{
  public abstract void onSuccess(Object result);
  
  public abstract void error(int errorCode);
}
