/*
 * Wraps each HTTP reply as a GENERIC HttpResult with Downloader's default tag and passes it to
 * Downloader.dispatch, while failures are dropped.
 */
package com.solsatra.gllib.federation;

final class HubForwarder implements HttpListener {
   @Override
   public void onFailure () {
   }


   @Override
   public void onResponse ( int code, String url, String body ) {
      Downloader.dispatch( new HttpResult(
         RequestType.GENERIC, body, null, Downloader.defaultTag, code, url, null ) );
   }
}
