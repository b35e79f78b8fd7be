/*
 * Holds the key pair that createVcV2 wraps around the signed parameters, and the changeable base
 * host that ApiService.Builder reads.
 */
package mt.cydalin.baselibrary.network_report;

/**
 * 网络请求常量类
 */
public class ApiConstant {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final int CODE_SUCCESS = 0;
    public static final String KEY_PLATFORM_ANDROID = "4";

    private static String APP_HOST = "";
    public static void setAppHost(String app_host){
        APP_HOST = app_host;
    }
    public static String getAppHost(){
        return APP_HOST;
    }
}
