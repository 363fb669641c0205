/*
 * On a successful account link, adds the linked credential to the worker. While push is
 * initialized, it records just that credential with PushNotificationHandler rather than
 * re-registering the whole set as CredentialsCallback does. The server result is only forwarded to
 * callback; on error the credential is not added and the delegate receives the code.
 */
package com.solsatra.federation.worker;

import com.solsatra.app.push.PushNotificationHandler;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class LinkAccountCallback
  extends DelegatingCallback
{
  final FederationWorker worker;
  final String credential;
  final RequestCallback callback;
  
  LinkAccountCallback(FederationWorker worker, RequestCallback delegate, String credential, RequestCallback callback)
  {
    super(delegate);
    this.worker = worker;
    this.credential = credential;
    this.callback = callback;
  }
  
  @Override
  public void onSuccess(Object result)
  {
    GLLib.debugLog("FederationWorker: Success linking account credentials: " + this.credential);
    this.worker.addCredential(this.credential);
    if (this.worker.initialized)
    {
      GLLib.debugLog("FederationWorker: Recording credentials to PushNotifications: " + this.credential);
      PushNotificationHandler.recordCredential(this.credential);
    }
    this.callback.onSuccess(result);
  }
}
