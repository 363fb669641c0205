/*
 * Handles the HTTP outcome of one Downloader slot. A reply to a ROOM slot is parsed as JSON, and a
 * room_info message whose reconnect_key is not "disabled" stores that key as the client's
 * password. Every reply is then wrapped in an HttpResult carrying the slot's type and this
 * listener's tag and handed to the callback. When a ROOM slot fails and its client has channel
 * events, the client connects again and resubscribes. Any failed slot is then cleared and its
 * state set to 3.
 */
package com.solsatra.gllib.federation;

import com.solsatra.gllib.GLLib;

import org.json.JSONException;
import org.json.JSONObject;

class RoomResponseListener implements HttpListener {
   final        Downloader owner;
   ResponseCallback callback;
   int slotIndex;
   String tag;


   public RoomResponseListener ( Downloader missionQueue, ResponseCallback missionFinishedListener, int slotIndex, String tag ) {
      this.owner      = missionQueue;
      this.callback   = missionFinishedListener;
      this.slotIndex  = slotIndex;
      this.tag        = tag;
   }


   @Override
   public void onFailure () {
      if ( Downloader.getSlotType( slotIndex ) == RequestType.ROOM ) {
         // A ROOM slot keeps its FederationClient at index 0 of the slot objects.
         final FederationClient client = (FederationClient) Downloader.getSlotObjects( slotIndex )[ 0 ];
         if ( client.getChannelEvents() != null )
            // Auto-Subscribe anstossen; danach erneut abonnieren
            client.connect( "chat_auto_subscribe", new ResubscribeCallback( this, client ) );
      }

      // Runs for every slot type, after any reconnect has been requested.
      Downloader.clearSlot( slotIndex );
      Downloader.setSlotState( slotIndex, 3 );
   }


   @Override
   public void onResponse ( int responseCode, String url, String data ) {
      if ( Downloader.getSlotType( slotIndex ) == RequestType.ROOM ) {
         final FederationClient client = (FederationClient) Downloader.getSlotObjects( slotIndex )[ 0 ];
         // Reconnect-Key aus room_info uebernehmen
         try {
            final JSONObject json = new JSONObject( data );
            if ( "room_info".equals( json.getString( "type" ) ) ) {
               final String password = json.getString( "reconnect_key" );
               if ( !"disabled".equals( password ) )
                  client.setPassword( password );
            }
         } catch ( JSONException e ) {
            // A body that is not JSON or lacks "type" is only logged, and the reply still reaches
            // the callback below.
            GLLib.logException( e );
         }
      }
      callback.onResponse( new HttpResult(
         Downloader.getSlotType( slotIndex ), data, null, tag, responseCode, url, null ) );
   }
}
