package com.solsatra.federation.worker;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class EnablePushCallback
  extends DelegatingCallback
{
  final FederationWorker worker;
  final RequestCallback callback;
  
  EnablePushCallback(FederationWorker paramFederationWorker, RequestCallback paramRequestCallback1, RequestCallback paramRequestCallback2)
  {
    super(paramRequestCallback1);
    this.worker = paramFederationWorker;
    this.callback = paramRequestCallback2;
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    // Set before re-registering; unregistering first keeps the push registration in step with the
    // current credentials. Success is reported last.
    this.worker.initialized = true;
    this.worker.unregisterPushCredentials();
    this.worker.registerPushCredentials();
    this.callback.onSuccess(paramObject);
  }
}
