/*
 * Checks hostnames by deferring to the platform's default HttpsURLConnection verifier and
 * returning its answer unchanged.
 */
package mt.cydalin.mobiletrans.billing;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class UnSafeHostnameVerifier implements HostnameVerifier {

  @Override
  public boolean verify(String hostname, SSLSession session) {
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
