/*
 * After the data-center step succeeds, copies the account id when credentials are anonymous, then
 * requests the friend list; its RetryCallback loads cloud saves next. The success result here is
 * ignored, and friend-list errors reach callback directly because it is RetryCallback's delegate.
 */
package com.solsatra.federation.worker;

import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class DataCenterCallback
  extends DelegatingCallback
{
  final FederationWorker worker;
  final RequestCallback callback;
  
  DataCenterCallback(FederationWorker worker, RequestCallback delegate, RequestCallback callback)
  {
    super(delegate);
    this.worker = worker;
    this.callback = callback;
  }
  
  @Override
  public void onSuccess(Object result)
  {
    if ("anonymous".equals(Downloader.getCredentialType())) {
      this.worker.accountId = Downloader.getAccountId();
    }
    this.worker.requestFriendList(new RetryCallback(this, this.callback));
  }
}
