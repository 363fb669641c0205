/*
 * Receives one finished HttpResult; RoomResponseListener passes one to its callback for every
 * reply.
 */
package com.solsatra.gllib.federation;

public interface ResponseCallback {
   void onResponse ( HttpResult roomResponse );

}
