/*
 * On success clears the worker's initialized flag, which stops the credential callbacks from
 * touching push registration, then forwards the result; on error the flag keeps its value.
 */
package com.solsatra.federation.worker;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class DisablePushCallback
  extends DelegatingCallback
{
  final FederationWorker worker;
  final RequestCallback callback;
  
  DisablePushCallback(FederationWorker worker, RequestCallback delegate, RequestCallback callback)
  {
    super(delegate);
    this.worker = worker;
    this.callback = callback;
  }
  
  @Override
  public void onSuccess(Object result)
  {
    this.worker.initialized = false;
    this.callback.onSuccess(result);
  }
}
