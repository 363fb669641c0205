/*
 * Base callback: subclasses supply onSuccess, while error codes pass unchanged to the delegate
 * given at construction.
 */
package com.solsatra.online;

public abstract class DelegatingCallback
  implements RequestCallback
{
  private RequestCallback delegate;
  
  public DelegatingCallback(RequestCallback delegate)
  {
    this.delegate = delegate;
  }
  
  @Override
  public abstract void onSuccess(Object result);
  
  @Override
  public void error(int errorCode)
  {
    this.delegate.error(errorCode);
  }
}
