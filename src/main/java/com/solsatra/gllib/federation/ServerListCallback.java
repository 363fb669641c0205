/*
 * Parses a server-list reply, a JSON array of objects with name, status, country_code and
 * preferred, into ServerRegistry. It then calls the wrapped callback even after a parse error,
 * with a new SERVER_LIST result carrying the region and the original code, URL and exception.
 */
package com.solsatra.gllib.federation;

import com.solsatra.gllib.GLLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ServerListCallback implements ResponseCallback {
   final ResponseCallback callback;
   final String region;

   ServerListCallback(ResponseCallback callback, String region) {
      this.callback = callback;
      this.region = region;
   }

   @Override
   public void onResponse(HttpResult result) {
      String body = result.getBody();

      try {
         JSONArray array = new JSONArray(body);
         // The array is replaced before parsing. If an entry fails, the catch leaves earlier slots
         // filled and later ones null.
         ServerRegistry.servers = new ServerInfo[array.length()];

         for(int i = 0; i < array.length(); ++i) {
            JSONObject entry = array.getJSONObject(i);
            String name = entry.getString("name");
            String status = entry.getString("status");
            String countryCode = entry.getString("country_code");
            boolean preferred = entry.getBoolean("preferred");
            // When several entries are preferred, the last one wins; with none, the name from an
            // earlier list stays.
            if (preferred) {
               ServerRegistry.preferredName = name;
            }

            ServerRegistry.servers[i] = new ServerInfo(name, preferred, status, countryCode);
         }
      } catch (JSONException e) {
         GLLib.logException(e);
      }

      HttpResult listResult = new HttpResult(RequestType.SERVER_LIST, "", null, this.region, result.getCode(), result.getUrl(), result.getException());
      this.callback.onResponse(listResult);
   }
}
