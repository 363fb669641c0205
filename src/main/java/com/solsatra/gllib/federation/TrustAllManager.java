package com.solsatra.gllib.federation;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager 
{
  //create fake ssl manager
  public void checkClientTrusted( X509Certificate[] cert, String str) 
  {
    // Do nothing
  }
  public void checkServerTrusted( X509Certificate[] cert, String str) 
  {
    // Do nothing
  }
  public X509Certificate[] getAcceptedIssuers() 
  {
    return null;
  }
}
