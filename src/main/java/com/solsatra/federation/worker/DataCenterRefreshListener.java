/*
 * Turns the HTTP response of a data-center refresh into one RequestCallback outcome. On status 200
 * it switches Downloader to the server registry's preferred data center and reports success with a
 * message naming it. Any other status is passed to error unchanged, so a 503 arrives as
 * error(503), and a null response becomes error 1008.
 */
package com.solsatra.federation.worker;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.federation.HttpResult;
import com.solsatra.gllib.federation.ResponseCallback;
import com.solsatra.gllib.federation.ServerRegistry;
import com.solsatra.online.RequestCallback;

import java.net.HttpURLConnection;

class DataCenterRefreshListener
  implements ResponseCallback
{
  final FederationWorker worker;
  final RequestCallback callback;
  
  DataCenterRefreshListener(FederationWorker worker, RequestCallback callback)
  {
    this.worker = worker;
    this.callback = callback;
  }
  
  @Override
  public void onResponse(HttpResult response)
  {
    if (response != null)
    {
      if (response.getCode() == HttpURLConnection.HTTP_OK)
      {
        Downloader.setDataCenter(ServerRegistry.getPreferredName());
        GLLib.debugLog("FederationWorker: refreshDatacenterInfo => DataCenter updated to prefered one = " + Downloader.getDataCenter());
        // The success result is a string: the fixed prefix followed by the data-center name just
        // set.
        this.callback.onSuccess("Datacenter updated to: " + Downloader.getDataCenter());
      }
      else
      {
        GLLib.debugLog("FederationWorker: refreshDatacenterInfo => Error in response when refreshing DataCenter info : " + response.getCode());
        this.callback.error(response.getCode());
      }
    }
    else
    {
      GLLib.debugLog("FederationWorker: refreshDatacenterInfo => Null FederationResponse received when trying to refresh DataCenter info");
      this.callback.error(1008);
    }
  }
}
