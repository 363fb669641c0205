/*
 * Last link of the DataCenterCallback chain: once the friend list succeeds, loads cloud saves with
 * the parent's worker and callback and ignores this result.
 */
package com.solsatra.federation.worker;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class RetryCallback
  extends DelegatingCallback
{
  final DataCenterCallback parent;
  
  RetryCallback(DataCenterCallback parent, RequestCallback delegate)
  {
    super(delegate);
    this.parent = parent;
  }
  
  @Override
  public void onSuccess(Object result)
  {
    this.parent.worker.loadCloudSaves(this.parent.callback);
  }
}
