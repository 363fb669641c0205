/*
 * Checks an HTTPS host name by passing it to the platform's default hostname verifier, so a host
 * is accepted only when that verifier accepts it.
 */
package com.solsatra.android.GAND.GloftMPMP;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(final String s, final SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
