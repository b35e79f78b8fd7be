package cydalin.common.utils.network_report;

public class ApiConstant {

    public static final int CODE_SUCCESS = 0;
    public static final String KEY_PLATFORM_ANDROID = "4";

    /**
     * Retrofit rejects an empty base URL, so setAppHost must run before getApiServer builds the
     * first service.
     */
    private static String APP_HOST = "";

    /**
     * Setting read when the app sets its host at start: -Dmobiletrans.api.host=http://127.0.0.1:8080
     * points the API at a server on this machine instead of the host the app names.
     */
    public static final String HOST_PROPERTY = "mobiletrans.api.host";

    public static void setAppHost(String host) {
        APP_HOST = System.getProperty(HOST_PROPERTY, host);
    }

    public static String getAppHost() {
        return APP_HOST;
    }

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
}
