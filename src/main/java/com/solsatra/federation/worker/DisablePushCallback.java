package com.solsatra.federation.worker;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

/**
 * After the request succeeds, clears initialized so later credential changes skip push
 * registration.
 */
class DisablePushCallback
  extends DelegatingCallback
{
  final FederationWorker worker;
  final RequestCallback callback;
  
  DisablePushCallback(FederationWorker paramFederationWorker, RequestCallback paramRequestCallback1, RequestCallback paramRequestCallback2)
  {
    super(paramRequestCallback1);
    this.worker = paramFederationWorker;
    this.callback = paramRequestCallback2;
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    this.worker.initialized = false;
    this.callback.onSuccess(paramObject);
  }
}
