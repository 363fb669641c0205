/*
 * On success sets the worker's initialized flag, re-registers push credentials by unregistering
 * and then registering, and forwards the result; errors go to the delegate and leave the flag
 * unchanged.
 */
package com.solsatra.federation.worker;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class EnablePushCallback
  extends DelegatingCallback
{
  final FederationWorker worker;
  final RequestCallback callback;
  
  EnablePushCallback(FederationWorker worker, RequestCallback delegate, RequestCallback callback)
  {
    super(delegate);
    this.worker = worker;
    this.callback = callback;
  }
  
  @Override
  public void onSuccess(Object result)
  {
    this.worker.initialized = true;
    this.worker.unregisterPushCredentials();
    this.worker.registerPushCredentials();
    this.callback.onSuccess(result);
  }
}
