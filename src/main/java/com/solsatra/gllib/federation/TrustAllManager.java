/*
 * Checks client and server certificate chains by passing them to the platform's default X509 trust
 * manager. That manager is looked up again on every check.
 */
package com.solsatra.gllib.federation;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager 
{
  //ssl manager that checks chains with the platform's default trust manager
  public void checkClientTrusted( X509Certificate[] cert, String str) throws CertificateException
  {
    platformTrustManager().checkClientTrusted(cert, str);
  }
  public void checkServerTrusted( X509Certificate[] cert, String str) throws CertificateException
  {
    platformTrustManager().checkServerTrusted(cert, str);
  }
  public X509Certificate[] getAcceptedIssuers() 
  {
    return null;
  }
  /**
   * Returns the first X509TrustManager from the default factory; a lookup failure, or no such
   * manager, is raised as a CertificateException, so the check fails.
   */
  private static X509TrustManager platformTrustManager() throws CertificateException
  {
    try
    {
      // a null KeyStore selects the system's default trusted authorities
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      for (TrustManager manager : factory.getTrustManagers())
      {
        if (manager instanceof X509TrustManager)
        {
          return (X509TrustManager) manager;
        }
      }
    }
    catch (GeneralSecurityException e)
    {
      throw new CertificateException(e);
    }
    throw new CertificateException("No default X509TrustManager available");
  }
}
