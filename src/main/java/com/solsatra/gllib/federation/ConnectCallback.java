package com.solsatra.gllib.federation;

import android.util.Log;

import com.solsatra.gllib.GLLib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the command and listen URLs onto the client, then hands the response to the wrapped
 * callback.
 */
class ConnectCallback implements ResponseCallback {
   final FederationClient client;
   final ResponseCallback callback;

   ConnectCallback(FederationClient client, ResponseCallback callback) {
      this.client = client;
      this.callback = callback;
   }

   @Override
   public void onResponse(HttpResult result) {
      try {
         JSONObject json = new JSONObject(result.getBody());
         this.client.cmdUrl = json.getString("cmd_url");
         this.client.listenUrl = json.getString("listen_url");
         // Reached only if both keys parse. On any JSON error the wrapped callback is called
         // from the catch below. If listen_url is missing, cmdUrl is already overwritten.
         this.callback.onResponse(result);
      } catch (JSONException e) {
         GLLib.log("Error! Arion response is not json: " + result.getBody(), "Federation error", Log.ERROR);
         GLLib.logException(e);
         this.callback.onResponse(result);
      }
   }
}
