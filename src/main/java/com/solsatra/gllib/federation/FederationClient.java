/*
 * Holds one federation connection's state: the mode, the two event tasks, the password, and the
 * command and listen URLs. connect wraps the caller's callback in a ConnectCallback, which writes
 * cmdUrl and listenUrl from the reply before passing it on. Until that reply arrives, getCmdUrl
 * and getListenUrl return null.
 */
package com.solsatra.gllib.federation;

public class FederationClient {
   /**
    * Any value other than CHANNEL, including null, sends connect down the room path.
    */
   private ConnectMode mode;
   private String roomName;
   private HttpTask roomEvents;
   private HttpTask channelEvents;
   private String password;
   String listenUrl;
   String cmdUrl;
   private String token;
   private String topic;
   private ResponseCallback listener;

   public String getRoomName() {
      return this.roomName;
   }

   public HttpTask getChannelEvents() {
      if (this.channelEvents == null) {
         this.channelEvents = new HttpTask();
      }

      return this.channelEvents;
   }

   /**
    * Created on the first call and put into stream mode only then; channelEvents gets no such
    * setting.
    */
   public HttpTask getRoomEvents() {
      if (this.roomEvents == null) {
         this.roomEvents = new HttpTask();
         this.roomEvents.setStreamMode(true);
      }

      return this.roomEvents;
   }

   public String getListenUrl() {
      return this.listenUrl;
   }

   public String getCmdUrl() {
      return this.cmdUrl;
   }

   public String getPassword() {
      return this.password;
   }

   public String getToken() {
      return this.token;
   }

   public String getTopic() {
      return this.topic;
   }

   public ResponseCallback getListener() {
      return this.listener;
   }

   /**
    * Does nothing until getChannelEvents has created the task, so call the getter first or the
    * listener is dropped; addRoomListener has the same rule.
    */
   public void addChannelListener(HttpListener httpListener) {
      if (this.channelEvents != null) {
         this.channelEvents.setListener(httpListener);
      }

   }

   public void subscribe(String topic, ResponseCallback listener) {
      this.topic = topic;
      this.listener = listener;
      Downloader.subscribe(this, topic, listener);
   }

   public void addRoomListener(HttpListener httpListener) {
      if (this.roomEvents != null) {
         this.roomEvents.setListener(httpListener);
      }

   }

   public void connect(String name, ResponseCallback callback) {
      ConnectCallback connectCallback = new ConnectCallback(this, callback);
      if (this.mode == ConnectMode.CHANNEL) {
         Downloader.connectChannel(this, name, connectCallback);
      } else {
         Downloader.connectRoom(this, name, connectCallback);
      }

   }

   public void setPassword(String password) {
      this.password = password;
   }
}
