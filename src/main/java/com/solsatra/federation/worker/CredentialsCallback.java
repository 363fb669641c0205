/*
 * Handles a successful credentials lookup: it expects a JSONObject with a non-empty credentials
 * array, loads each entry into the worker and forwards the result to callback. A missing or empty
 * array, or a result that is not an object, is reported as error 1018 through the delegate, not
 * through callback.
 */
package com.solsatra.federation.worker;

import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class CredentialsCallback
  extends DelegatingCallback
{
  final FederationWorker worker;
  final RequestCallback callback;
  
  CredentialsCallback(FederationWorker worker, RequestCallback delegate, RequestCallback callback)
  {
    super(delegate);
    this.worker = worker;
    this.callback = callback;
  }
  
  @Override
  public void onSuccess(Object result)
  {
    GLLib.debugLog("FederationWorker: Looking for all my credentials in " + result);
    if ((result != null) && ((result instanceof JSONObject)))
    {
      JSONArray localJSONArray = ((JSONObject)result).optJSONArray("credentials");
      if ((localJSONArray == null) || (localJSONArray.length() < 1))
      {
        error(1018);
        return;
      }
      // Reached only with at least one entry, so a bad response leaves the worker's stored
      // credentials untouched.
      this.worker.clearCredentials();
      int i = 0;
      while (i < localJSONArray.length())
      {
        String str = localJSONArray.optString(i);
        if (str == null) {
          GLLib.debugLog("FederationWorker: No String credential set. This must be an error");
        } else {
          this.worker.addCredential(str);
        }
        i += 1;
      }
      // Push registration is refreshed only while initialized is set, as EnablePushCallback does
      // after enabling push.
      if (this.worker.initialized)
      {
        this.worker.unregisterPushCredentials();
        this.worker.registerPushCredentials();
      }
      this.callback.onSuccess(result);
      return;
    }
    error(1018);
  }
}
