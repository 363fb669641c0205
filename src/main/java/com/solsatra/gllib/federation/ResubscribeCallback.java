/*
 * Ignores what the reply holds: on any response it subscribes the given FederationClient again,
 * using the topic and listener that client holds at that moment.
 */
package com.solsatra.gllib.federation;

class ResubscribeCallback implements ResponseCallback {
   final RoomResponseListener            outer;
   final FederationClient session;


   ResubscribeCallback ( RoomResponseListener roomResponseListener, FederationClient roomClient ) {
      this.outer   = roomResponseListener;
      this.session = roomClient;
   }


   @Override
   public void onResponse ( HttpResult roomResponse ) {
      session.subscribe( session.getTopic(), session.getListener() );
   }
}
