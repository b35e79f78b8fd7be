/*
 * Builds TLS socket factories from certificate files in the app's assets and an optional BKS
 * client key store. The asset names in CERTIFICATES are opened as streams and parsed into a key
 * store, which becomes the trust managers. When there are none, the SSLContext uses the platform's
 * default trust. initHttpsUrlConnection installs the factory as the default for
 * HttpsURLConnection, while getHttpsOkHttpClient returns a new OkHttp client that uses it. toHex
 * is a separate helper used for request signatures.
 */
package cydalin.common.utils.network_report;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import cydalin.common.klog.KLog;


public class HttpsUtil {

    /**
     * While this list is empty, getCertificates returns null and both factories rely on the
     * platform's default trust.
     */
    private static final String[] CERTIFICATES = new String[]{};

    public static void initHttpsUrlConnection(Context context) {
        InputStream[] mCerts = getCertificates(context, CERTIFICATES);

        // The null key store and password leave the context without client keys.
        HttpsURLConnection.setDefaultSSLSocketFactory(getSSLSocketFactory(mCerts, null, null));
    }

    public static OkHttpClient getHttpsOkHttpClient(Context context) {

        // Starts from a default client's settings, so RetrofitManager's timeouts and interceptors
        // do not apply to this client.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        InputStream[] certificates = getCertificates(context, CERTIFICATES);

        //添加证书
        builder.sslSocketFactory(getSSLSocketFactory(certificates, null, null));
        return builder.build();
    }

    public static InputStream[] getCertificates(Context context, String... certificateList) {
        // A null context or a null or empty list returns null, which downstream means default
        // trust rather than an error.
        if (context == null || certificateList == null || certificateList.length <= 0) {
            return null;
        }
        //获取证书文件
        try {
            InputStream[] certificates = new InputStream[certificateList.length];
            // The caller owns the opened streams; prepareTrustManager closes each one after
            // parsing it.
            for (int i = 0; i < certificateList.length; i++)
                certificates[i] = context.getAssets().open(certificateList[i]);
            return certificates;
        } catch (IOException e) {
            // If any asset fails to open, the whole array is discarded and the result is null.
            KLog.e("exception:" + e.toString());
        }
        return null;
    }


    /**
     * 获取SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream[] x509CerFiles, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(x509CerFiles);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            // TLSv1.2 is requested by name; a platform without it throws NoSuchAlgorithmException,
            // which is rethrown below.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

            // 未提供证书时使用系统默认的证书校验
            if (trustManagers == null || trustManagers.length <= 0)
                trustManagers = null;

            // init receives null trust managers when none were built or the array was empty, and
            // then uses the platform's default trust.
            sslContext.init(keyManagers, trustManagers, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            return socketFactory;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Wrapped in an Error, so callers have no checked exception to handle.
            throw new AssertionError(e);
        }
    }

    private static TrustManager[] prepareTrustManager(InputStream[] x509CerFiles) {
        if (x509CerFiles == null || x509CerFiles.length <= 0) {
            return null;
        }
        try {
            // Each stream must hold one X.509 certificate. They are stored under the aliases "0",
            // "1", … in input order.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory key store, which must happen before entries
            // can be set.
            keyStore.load(null);//生成keyStore
            int index = 0;
            for (InputStream in : x509CerFiles) {
                keyStore.setCertificateEntry(Integer.toString(index), certificateFactory.generateCertificate(in));
                // Each stream is closed as soon as it is parsed. Any exception ends the loop, and
                // the method returns null.
                closeInputStream(in);
                index++;
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // A factory initialised with this store trusts only these certificates, not the
            // platform's CA set.
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            KLog.e("exception:" + e.toString());
        }

        return null;
    }


    private static void closeInputStream(InputStream in) {
        if (in != null)
            try {
                in.close();
            } catch (IOException ignored) {
            }
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        // Both the stream and the password are needed; without either, no client certificate is
        // offered.
        if (bksFile == null || password == null) {
            return null;
        }
        try {
            // The same password unlocks both the BKS store and the keys inside it.
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            KLog.e("exception:" + e.toString());
        }
        return null;
    }


    private static class NotValidateTimeTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;

        public NotValidateTimeTrustManager(X509TrustManager trustManager) {
            this.defaultTrustManager = trustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                KLog.e("exception:" + ce.toString());
                Throwable cause = ce;
                do {
                    if (cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException) {
                        return;
                    }
                    cause = cause.getCause();
                } while (cause != null);
                throw ce;
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    private static NotValidateTimeTrustManager[] getNotValidateTimeTrustManagers(X509TrustManager[] trustManagers) {
        NotValidateTimeTrustManager[] notValidateTimeTrustManagers = new NotValidateTimeTrustManager[trustManagers.length];
        for (int index = 0; index < trustManagers.length; index++) {
            notValidateTimeTrustManagers[index] = new NotValidateTimeTrustManager(trustManagers[index]);
        }
        return notValidateTimeTrustManagers;
    }

    /**
     * Returns a new instance on each call. Its verify result is whatever the platform's default
     * hostname verifier decides.
     */
    public static UnSafeHostnameVerifier getUnSafeHostnameVerifier() {
        return new UnSafeHostnameVerifier();
    }

    static class UnSafeHostnameVerifier implements HostnameVerifier {
        private UnSafeHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static String toHex(final byte[] data) {
        // Signum 1 reads the bytes as a positive number, so a leading 0x80 byte does not turn
        // negative. The width of 2 × length pads with zeros: bytes {0x00, 0x0A} give "%04X" and
        // "000A".
        final BigInteger bi = new BigInteger(1, data);
        return String.format("%0" + (data.length << 1) + "X", bi);
    }
}
