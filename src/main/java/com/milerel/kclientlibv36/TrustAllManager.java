/*
 * Implements X509TrustManager by handing every check to the platform's default X509 trust manager.
 * Each instance builds that manager once, from TrustManagerFactory's default algorithm and the
 * default trust store. A rejected certificate surfaces as an unchecked IllegalStateException that
 * wraps the CertificateException, so callers catching CertificateException will not see it.
 */
package com.milerel.kclientlibv36;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager
{
  private final X509TrustManager platformTrustManager = defaultTrustManager();

  /**
   * A null KeyStore makes the factory load the system default trust store, and the first
   * X509TrustManager it returns is used. Creating an instance fails with IllegalStateException if
   * no X509TrustManager exists or the factory cannot be set up.
   */
  private static X509TrustManager defaultTrustManager()
  {
    try
    {
      TrustManagerFactory factory = TrustManagerFactory
          .getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      for (TrustManager manager : factory.getTrustManagers())
      {
        if (manager instanceof X509TrustManager)
          return (X509TrustManager) manager;
      }
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
    throw new IllegalStateException("No X509TrustManager available");
  }

  @Override
  public void checkClientTrusted(X509Certificate[] certs, String type)
  {
    try
    {
      platformTrustManager.checkClientTrusted(certs, type);
    }
    catch (CertificateException e)
    {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void checkServerTrusted(X509Certificate[] certs, String type)
  {
    try
    {
      platformTrustManager.checkServerTrusted(certs, type);
    }
    catch (CertificateException e)
    {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers()
  {
    return platformTrustManager.getAcceptedIssuers();
  }  
}
