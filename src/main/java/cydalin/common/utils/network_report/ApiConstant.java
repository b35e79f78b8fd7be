package cydalin.common.utils.network_report;

public class ApiConstant {

    public static final int CODE_SUCCESS = 0;
    public static final String KEY_PLATFORM_ANDROID = "4";

    /**
     * Retrofit rejects an empty base URL, so setAppHost must run before getApiServer builds the
     * first service.
     */
    private static String APP_HOST = "";

    public static void setAppHost(String host) {
        APP_HOST = host;
    }

    public static String getAppHost() {
        return APP_HOST;
    }

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
}
