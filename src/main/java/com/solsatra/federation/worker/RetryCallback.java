package com.solsatra.federation.worker;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

/**
 * Once the friend list succeeds, fetches the savegame list; its errors go to the callback passed
 * in.
 */
class RetryCallback
  extends DelegatingCallback
{
  final DataCenterCallback parent;
  
  RetryCallback(DataCenterCallback paramDataCenterCallback, RequestCallback paramRequestCallback)
  {
    super(paramRequestCallback);
    this.parent = paramDataCenterCallback;
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    this.parent.worker.loadCloudSaves(this.parent.callback);
  }
}
