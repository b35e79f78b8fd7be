/*
 * Builds TLSv1.2 socket factories that take trust from certificate files in the app's assets and
 * client identity from an optional BKS keystore. It installs them either as the HttpsURLConnection
 * default or in a new OkHttpClient. Both entry points read the names in CERTIFICATES, open them
 * through getCertificates, and pass the streams to getSSLSocketFactory, which turns them into
 * trust managers and falls back to the platform defaults when there are none. toHex supplies the
 * hex form used for request digests.
 */
package mt.cydalin.baselibrary.network_report;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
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

import mt.cydalin.baselibrary.utils.klog.KLog;

import okhttp3.OkHttpClient;

/**
 * Https验证类
 */
public class HttpsUtil {
    /**
     * With no names listed, getCertificates returns null, so both entry points set up TLS with the
     * platform's default trust managers.
     */
    private static final String[] CERTIFICATES = new String[]{};

    /**
     * Sets the process-wide default, which applies to HttpsURLConnection instances created
     * afterwards.
     */
    public static void initHttpsUrlConnection(Context context) {
        InputStream[] isArray = getCertificates(context, CERTIFICATES);
        HttpsURLConnection.setDefaultSSLSocketFactory(getSSLSocketFactory(isArray, null, null));
    }

    /**
     * Each call builds a new client; only the socket factory differs from OkHttp's defaults, and
     * no client keystore is given.
     */
    public static OkHttpClient getHttpsOkHttpClient(Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder();
        InputStream[] isArray = getCertificates(context, CERTIFICATES);
        okHttpClientBuilder.sslSocketFactory(getSSLSocketFactory(isArray, null, null));
        return okHttpClientBuilder.build();
    }

    /**
     * Returns null for a null context, a null or empty name list, or any asset that fails to open.
     * Otherwise the caller owns the opened streams, which prepareTrustManager closes after
     * reading.
     */
    public static InputStream[] getCertificates(Context context, String... certificates) {
        if (context == null || certificates == null || certificates.length <= 0) return null;

        try {
            InputStream[] isArray = new InputStream[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                isArray[i] = context.getAssets().open(certificates[i]);
            }
            return isArray;
        } catch (IOException e) {
            KLog.e("exception:" + e.toString());
        }
        return null;
    }

    /**
     * A null certificate array gives no trust managers, which means platform trust. A null
     * keystore or password gives no key managers, so no client certificate is used. Failure to get
     * or set up the TLSv1.2 context is rethrown unchecked as AssertionError.
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagerArray = prepareTrustManager(certificates);
            KeyManager[] keyManagerArray = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // 没有自定义证书时使用系统默认的信任管理器
            if (trustManagerArray == null || trustManagerArray.length <= 0) {
                // init treats null, not an empty array, as a request for the installed default
                // trust managers.
                trustManagerArray = null;
            }
            sslContext.init(keyManagerArray, trustManagerArray, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Parses each stream as an X.509 certificate into an in-memory keystore and builds trust
     * managers from those certificates alone. Any failure is logged and yields null, which
     * getSSLSocketFactory turns into platform trust.
     */
    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) return null;

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore; entries cannot be added to a keystore
            // that was never loaded.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions, so the third certificate is stored as "2".
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                // Each stream is closed as soon as its certificate has been parsed.
                closeInputStream(certificate);
            }

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            KLog.e("exception:" + e.toString());
        }
        return null;
    }

    /**
     * Close failures are ignored, so closing never interrupts the caller's loop.
     */
    private static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Both the stream and the password are needed, and the same password opens the keystore and
     * unlocks its private keys. Any failure is logged and gives null, so no client certificate is
     * sent.
     */
    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        if (bksFile == null || password == null) return null;

        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            KLog.e("exception:" + e.toString());
        }
        return null;
    }

    private static NotValidateTimeTrustManager[] getNotValidateTimeTrustManagers(X509TrustManager[] originTrustManagers) {
        NotValidateTimeTrustManager[] notValidateX509TrustManagerArray = new NotValidateTimeTrustManager[originTrustManagers.length];
        for (int i = 0; i < originTrustManagers.length; i++) {
            notValidateX509TrustManagerArray[i] = new NotValidateTimeTrustManager(originTrustManagers[i]);
        }
        return notValidateX509TrustManagerArray;
    }

    /**
     * A new verifier is built on each call; its verify method fetches the HttpsURLConnection
     * default verifier at check time and returns that verifier's answer.
     */
    public static UnSafeHostnameVerifier getUnSafeHostnameVerifier() {
        return new UnSafeHostnameVerifier();
    }

    static class UnSafeHostnameVerifier implements HostnameVerifier {
        private UnSafeHostnameVerifier() {
        }

        @Override
        public boolean verify(String host, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    }

    static private class UnSafeTrustManager implements X509TrustManager {
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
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
                boolean isNotValidateTimeException = false;
                while (true) {
                    if (cause != null) {
                        if (cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException) {
                            isNotValidateTimeException = true;
                            break;
                        }
                        cause = cause.getCause();
                    } else {
                        break;
                    }
                }

                if (isNotValidateTimeException) {
                    return;
                } else {
                    throw ce;
                }
            }

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Treats the bytes as an unsigned number and zero-pads to two uppercase hex digits per byte,
     * so leading zero bytes survive, e.g. {0x00, 0x0A} formats with "%04X" to "000A".
     */
    public static String toHex(byte[] array) {
        BigInteger bi = new BigInteger(1, array);
        return String.format("%0" + (array.length << 1) + "X", bi);
    }
}
