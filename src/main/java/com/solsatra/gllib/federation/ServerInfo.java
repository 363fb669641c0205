/*
 * One server entry built by ServerListCallback. The constructor takes status before countryCode,
 * unlike the field order.
 */
package com.solsatra.gllib.federation;

public class ServerInfo {
   private String name;
   private boolean preferred;
   private String countryCode;
   private String status;

   public ServerInfo(String name, boolean preferred, String status, String countryCode) {
      this.name = name;
      this.preferred = preferred;
      this.status = status;
      this.countryCode = countryCode;
   }
}
