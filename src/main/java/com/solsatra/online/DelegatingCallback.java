package com.solsatra.online;

/**
 * Subclasses handle success; errors pass straight to the wrapped callback unless overridden.
 */
public abstract class DelegatingCallback
  implements RequestCallback
{
  private RequestCallback delegate;
  
  public DelegatingCallback(RequestCallback paramRequestCallback)
  {
    this.delegate = paramRequestCallback;
  }
  
  @Override
  public abstract void onSuccess(Object paramObject);
  
  @Override
  public void error(int paramInt)
  {
    this.delegate.error(paramInt);
  }
}
