/*
 * Keeps the last fetched server list and preferred name in package statics; fetchServers requests
 * the list, and ServerListCallback fills them.
 */
package com.solsatra.gllib.federation;

public class ServerRegistry {
   static String preferredName;
   static ServerInfo[] servers;

   public static String getPreferredName() {
      return preferredName;
   }

   public static void fetchServers(String path, String region, ResponseCallback callback) {
      ServerListCallback listCallback = new ServerListCallback(callback, region);
      Downloader.request("dcm", path, listCallback);
   }
}
