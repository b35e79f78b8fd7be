/*
 * Process-wide store of third-party keys and IDs, grouped by service. Each group is filled by its
 * own chainable init method and read back through getters. Every init call overwrites its group's
 * fields and recomputes that group's availability flag, which is true only when all required
 * inputs are non-null and non-empty per TextUtils.isEmpty. Until a group is initialised, its
 * strings are empty and its flag is false. The app ID field is shared by the Sparrow, ShenCe and
 * WSID groups, so the last of those calls decides what getAPP_ID returns, while each flag keeps
 * the value computed at its own call.
 */
package mt.cydalin.baselibrary.config;

import android.text.TextUtils;

public class AppKeyAndIdConfig {


    /*
    他们的客户ID  通用
     */
    private String APP_ID = "";
    /*
    sparrow
     */
    private String SPARROW_TRACKID = "";
    /**
     * Stored by initSparrow but not part of the hasSparrow check, so it may stay empty.
     */
    private String APP_ID_MORE = "";
    /*
    神策
     */
    private String shenCeUrl = "";
    private String shenCeProjectName = "";

    /*
    WSID
     */
    private String WSID_BUSI_ID = "";
    private String WSID_API_SRC = "";
    private String WSID_API_APPKEY = "";

    /*
    邮箱
     */
    private String SMTPHOST_TEAMS = "";
    private String SMTPPORT_TEAMS = "";
    private String FROMADDRESS_TEAMS = "";
    private String PASSWORD_TEAMS = "";
    private String TOADDRESS = "";
    private String TOTESTADDRESS_TEAMS = "";

    /*
    GooglePay
     */
    private String SKU_GOLD_YEARLY = "";
    private String BASE_64_ENCODED_PUBLIC_KEY = "";

    /*
   appsflyer
     */
    private String APPSFLYER_SCRET = "";
    /*
    相关模板是否可以使用
     */
    private boolean hasSparrow = false;
    private boolean hasShenCe = false;
    private boolean hasWsid = false;
    private boolean hasGooglePlay = false;
    private boolean hasAppsflyer = false;
    private boolean hasMail = false;


    /**
     * Public, so extra instances can be built; their settings are separate from the one
     * getInstance returns.
     */
    public AppKeyAndIdConfig() {

    }

    /*
    单例持有类
     */
    static class Config {
        /**
         * Created when the holder class is first loaded, normally on the first getInstance call;
         * the JVM runs that initialisation once.
         */
        public static AppKeyAndIdConfig instance = new AppKeyAndIdConfig();
    }

    public static AppKeyAndIdConfig getInstance() {
        return Config.instance;
    }


    /*
    初始化配置
     */
    public AppKeyAndIdConfig initSparrow(String appId, String trackId, String appIdMore) {
        // Overwrites the app ID that initShenCe or initWsid may have set.
        this.APP_ID = appId;
        this.SPARROW_TRACKID = trackId;
        this.APP_ID_MORE = appIdMore;
        // Example: initSparrow("a", "t", "") sets the flag true, while initSparrow("a", null, "m")
        // sets it false.
        this.hasSparrow =
                !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(SPARROW_TRACKID);
        return this;
    }

    public AppKeyAndIdConfig initShenCe(String appId, String shenCeUrl, String projectName) {
        this.APP_ID = appId;
        this.shenCeUrl = shenCeUrl;
        this.shenCeProjectName = projectName;
        // All three arguments must be non-empty, and the flag is recomputed on every call, so a
        // later call with an empty URL turns it back off.
        this.hasShenCe =
                !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(this.shenCeUrl)
                        && !TextUtils.isEmpty(this.shenCeProjectName);
        return this;
    }

    public AppKeyAndIdConfig initWsid(String appId, String apiSrc, String apiKey, String busiId) {
        this.APP_ID = appId;
        this.WSID_API_SRC = apiSrc;
        this.WSID_API_APPKEY = apiKey;
        this.WSID_BUSI_ID = busiId;
        // Example: a later initSparrow("", ...) empties APP_ID but leaves this flag true, since it
        // is only recomputed here.
        this.hasWsid =
                !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(WSID_BUSI_ID)
                        && !TextUtils.isEmpty(WSID_API_SRC)
                        && !TextUtils.isEmpty(WSID_API_APPKEY);
        return this;
    }

    public AppKeyAndIdConfig initGooglePlay(String sku_gold_yearly,
                                            String BASE_64_ENCODED_PUBLIC_KEY) {
        this.SKU_GOLD_YEARLY = sku_gold_yearly;
        this.BASE_64_ENCODED_PUBLIC_KEY = BASE_64_ENCODED_PUBLIC_KEY;
        // Needs both the SKU and the key string; only non-emptiness of the key is checked here,
        // not its content.
        this.hasGooglePlay =
                !TextUtils.isEmpty(SKU_GOLD_YEARLY)
                        && !TextUtils.isEmpty(this.BASE_64_ENCODED_PUBLIC_KEY);
        return this;
    }

    public AppKeyAndIdConfig initAppFlyer(String APPSFLYER_SCRET) {
        this.APPSFLYER_SCRET = APPSFLYER_SCRET;
        // Enabled by any non-empty secret.
        this.hasAppsflyer =
                !TextUtils.isEmpty(APPSFLYER_SCRET);
        return this;
    }

    public AppKeyAndIdConfig initMailInfo(String SMTPHOST_TEAMS, String SMTPPORT_TEAMS, String FROMADDRESS_TEAMS, String PASSWORD_TEAMS, String TOTESTADDRESS_TEAMS, String TOADDRESS) {
        this.SMTPHOST_TEAMS = SMTPHOST_TEAMS;
        this.SMTPPORT_TEAMS = SMTPPORT_TEAMS;
        this.FROMADDRESS_TEAMS = FROMADDRESS_TEAMS;
        this.PASSWORD_TEAMS = PASSWORD_TEAMS;
        this.TOTESTADDRESS_TEAMS = TOTESTADDRESS_TEAMS;
        this.TOADDRESS = TOADDRESS;
        // All six mail values are required, including both recipient addresses, and one empty
        // value disables mail.
        this.hasMail =
                !TextUtils.isEmpty(SMTPHOST_TEAMS)
                        && !TextUtils.isEmpty(this.SMTPPORT_TEAMS)
                        && !TextUtils.isEmpty(FROMADDRESS_TEAMS)
                        && !TextUtils.isEmpty(PASSWORD_TEAMS)
                        && !TextUtils.isEmpty(TOTESTADDRESS_TEAMS)
                        && !TextUtils.isEmpty(TOADDRESS);
        return this;
    }

    /*
     getter
     */

    public String getAPP_ID() {
        // Returns whatever the last of initSparrow, initShenCe or initWsid stored, or an empty
        // string if none ran.
        return APP_ID;
    }

    public String getSPARROW_TRACKID() {
        return SPARROW_TRACKID;
    }

    public String getWSID_BUSI_ID() {
        return WSID_BUSI_ID;
    }

    public String getWSID_API_SRC() {
        return WSID_API_SRC;
    }

    public String getWSID_API_APPKEY() {
        return WSID_API_APPKEY;
    }

    public String getSKU_GOLD_YEARLY() {
        return SKU_GOLD_YEARLY;
    }

    public String getBASE_64_ENCODED_PUBLIC_KEY() {
        return BASE_64_ENCODED_PUBLIC_KEY;
    }

    public String getShenCeUrl() {
        return shenCeUrl;
    }

    public String getShenCeProjectName() {
        return shenCeProjectName;
    }

    public String getSMTPHOST_TEAMS() {
        return SMTPHOST_TEAMS;
    }

    public String getSMTPPORT_TEAMS() {
        return SMTPPORT_TEAMS;
    }

    public String getFROMADDRESS_TEAMS() {
        return FROMADDRESS_TEAMS;
    }

    public String getPASSWORD_TEAMS() {
        return PASSWORD_TEAMS;
    }

    public String getTOADDRESS() {
        return TOADDRESS;
    }

    public String getTOTESTADDRESS_TEAMS() {
        return TOTESTADDRESS_TEAMS;
    }

    public String getAPP_ID_MORE() {
        return APP_ID_MORE;
    }

    public String getAPPSFLYER_SCRET() {
        return APPSFLYER_SCRET;
    }

    /**
     * Each flag reads false until its matching init method runs with complete inputs.
     */
    public boolean isHasSparrow() {
        return hasSparrow;
    }

    public boolean isHasShenCe() {
        return hasShenCe;
    }

    public boolean isHasWsid() {
        return hasWsid;
    }

    public boolean isHasGooglePlay() {
        return hasGooglePlay;
    }

    public boolean isHasAppsflyer() {
        return hasAppsflyer;
    }

    public boolean isHasMail() {
        return hasMail;
    }
}
