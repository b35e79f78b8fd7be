/*
 * Holds one process-wide set of keys, IDs, store product codes, mail settings and a home-page name
 * for other code to read. Callers chain the init methods. Each init stores its arguments and sets
 * a matching has* flag, which is true only when the values that init checks are non-empty. Getters
 * then return the raw strings. APP_ID is shared by initSparrow, initShenCe and initWsid, so the
 * last of those calls decides its value, while each flag keeps the result computed during its own
 * call.
 */
package cydalin.common.utils.config;

import android.text.TextUtils;

/**
 * 存储三测日志系统所需的Appkey和Id
 */
public class AppKeyAndIdConfig {

    /**
     * 小蜜蜂服务端配置
     */
    private String APP_ID = "";
    private String SPARROW_TRACKID = "";
    /**
     * Stored and returned by getAPP_ID_MORE, but not part of the check that sets hasSparrow.
     */
    private String APP_ID_MORE = "";

    /**
     * 神策分析配置
     */
    private String shenCeUrl = "";
    private String shenCeProjectName = "";

    /**
     * wsid配置
     */
    private String WSID_BUSI_ID = "";
    private String WSID_API_SRC = "";
    private String WSID_API_APPKEY = "";

    /**
     * 邮件配置
     */
    private String SMTPHOST_TEAMS=""; //服务器
    private String SMTPPORT_TEAMS=""; //端口号
    private String FROMADDRESS_TEAMS=""; //发送人
    private String PASSWORD_TEAMS="";//密码
    private String TOADDRESS=""; //收件人
    private String TOTESTADDRESS_TEAMS=""; //测试收件人



    /**
     * googlePlay配置
     */
    private String SKU_CURRENT_YEARLY = "";
    private String SKU_GOLD_YEARLY = "";
    private String SKU_WB_GOLD_YEARLY = "";
    private String BASE_64_ENCODED_PUBLIC_KEY = "";
    /**
     * 用户同时拥有WA GOLD和WB GOLD
     */
    private String SKU_WA_AND_WB_GOLD_YEARLY = "";
    /**
     * 用户购买了WB GOLD后购买WA GOLD
     */
    private String SKU_BUY_WA_HAD_WB_GOLD_YEARLY = "";
    /**
     * 用户购买了WA GOLD后购买WB GOLD  gold mode
     */
    private String SKU_BUY_WB_HAD_WA_GOLD_YEARLY = "";
    /**
     * AppsFlyer
     */
    private String APPSFLYER_SCRET = "";

    //app 主页名称
    private String APP_HOME_NAME = "";

    /**
     * Holder idiom: the JVM builds the instance the first time getInstance touches Config. Class
     * initialization runs only once, even when several threads call at the same moment.
     */
    static class Config {
        public static AppKeyAndIdConfig instance = new AppKeyAndIdConfig();
    }

    /**
     * 单例
     */
    public static AppKeyAndIdConfig getInstance() {
        return AppKeyAndIdConfig.Config.instance;
    }

    /**
     * 初始化小蜜蜂配置
     *
     * @param appId        appId
     * @param sparrowTrackId sparrowTrackId
     */
    public AppKeyAndIdConfig initSparrow(String appId, String sparrowTrackId, String appIdMore) {
        // Overwrites APP_ID even if initShenCe or initWsid set it earlier, and their flags are not
        // recomputed here.
        APP_ID = appId;
        SPARROW_TRACKID = sparrowTrackId;
        APP_ID_MORE = appIdMore;

        // TextUtils.isEmpty treats null and the empty string alike, so appId "x" with a null track
        // ID leaves hasSparrow false.
        hasSparrow = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(SPARROW_TRACKID);
        return this;
    }

    /**
     * 初始化神策配置
     *
     * @param appId             appId
     * @param shenCeUrl         shenCeUrl
     * @param shenCeProjectName shenCeProjectName
     */
    public AppKeyAndIdConfig initShenCe(String appId, String shenCeUrl, String shenCeProjectName) {
        // This is the same shared APP_ID, so calling this after initSparrow changes what getAPP_ID
        // returns for every caller.
        APP_ID = appId;
        this.shenCeUrl = shenCeUrl;
        this.shenCeProjectName = shenCeProjectName;

        // All three values must be non-empty. The check reads the fields just assigned, so it
        // reflects only this call's arguments.
        hasShenCe = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(this.shenCeUrl) && !TextUtils.isEmpty(this.shenCeProjectName);
        return this;
    }

    /**
     * 初始化Wsid配置
     *
     * @param appId        appId
     * @param wsidApiSrc    WSID_API_SRC
     * @param wsidApiAppKey WSID_API_APPKEY
     * @param wsidBusiId    WSID_BUSI_ID
     */
    public AppKeyAndIdConfig initWsid(String appId, String wsidApiSrc, String wsidApiAppKey, String wsidBusiId) {
        APP_ID = appId;
        WSID_API_SRC = wsidApiSrc;
        WSID_API_APPKEY = wsidApiAppKey;
        WSID_BUSI_ID = wsidBusiId;

        // All four values must be non-empty, appId included, and any single null or empty one
        // leaves hasWsid false.
        hasWsid = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(WSID_BUSI_ID) && !TextUtils.isEmpty(WSID_API_SRC) && !TextUtils.isEmpty(WSID_API_APPKEY);
        return this;
    }

    /**
     * 初始化GooglePlay配置
     *
     * @param skuGoldYearly             skuGoldYearly
     * @param base64EncodedPublicKey    base64EncodedPublicKey
     */
    public AppKeyAndIdConfig initGooglePlay(String skuCurrentYearly, String skuGoldYearly, String skuWbGoldYearly, String base64EncodedPublicKey) {
        SKU_CURRENT_YEARLY =skuCurrentYearly;
        SKU_GOLD_YEARLY = skuGoldYearly;
        SKU_WB_GOLD_YEARLY = skuWbGoldYearly;
        BASE_64_ENCODED_PUBLIC_KEY = base64EncodedPublicKey;

        // Only the gold SKU and the public key decide the flag, so skuCurrentYearly and
        // skuWbGoldYearly may be empty while hasGooglePlay is true. The combined-purchase SKUs are
        // set only through their setters and never affect it.
        hasGooglePlay = !TextUtils.isEmpty(skuGoldYearly) && !TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY);
        return this;
    }
    /**
     * 初始化AppFlyer配置   scret
     *
     * @param scret             APPSFLYER_SCRET
     */
    public AppKeyAndIdConfig initAppFlyer(String scret) {
        APPSFLYER_SCRET = scret;
        // A single non-empty secret is enough to turn the flag on.
        hasAppsflyer = !TextUtils.isEmpty(scret);
        return this;
    }
    /**
     * Setting "host:port" that replaces the SMTP server given to initMailInfo.
     */
    public static final String SMTP_PROPERTY = "mobiletrans.smtp";

    /**
     * 初始化邮件配置
     *
     * @param smtphostTeams             服务器
     * @param smtpportTeams             端口号
     * @param fromaddressTeams          发送人
     * @param passwordTeams             密码
     * @param totestaddressTeams        测试收件人
     * @param toaddress                 收件人
     */
    public AppKeyAndIdConfig initMailInfo(String smtphostTeams,String smtpportTeams,String fromaddressTeams,
                                          String passwordTeams,String totestaddressTeams,String toaddress) {
        SMTPHOST_TEAMS=smtphostTeams;
        SMTPPORT_TEAMS=smtpportTeams;
        // -Dmobiletrans.smtp=127.0.0.1:3025 sends the mail through an SMTP server on this machine.
        String localSmtp = System.getProperty(SMTP_PROPERTY);
        // When set, the property wins over both arguments. It must contain a colon, and the split
        // happens at the last one: "mail.local:2525" gives host "mail.local" and port "2525". The
        // port stays text with no range check.
        if (!TextUtils.isEmpty(localSmtp)) {
            SMTPHOST_TEAMS = localSmtp.substring(0, localSmtp.lastIndexOf(':'));
            SMTPPORT_TEAMS = localSmtp.substring(localSmtp.lastIndexOf(':') + 1);
        }
        FROMADDRESS_TEAMS=fromaddressTeams;
        PASSWORD_TEAMS=passwordTeams;
        TOTESTADDRESS_TEAMS=totestaddressTeams;
        TOADDRESS=toaddress;

        // Computed after the property override. An empty smtphostTeams argument therefore still
        // allows hasMail to be true when the property supplies host and port and the four address
        // and password values are non-empty.
        hasMail = !TextUtils.isEmpty(SMTPHOST_TEAMS) && !TextUtils.isEmpty(SMTPPORT_TEAMS)
                &&!TextUtils.isEmpty(FROMADDRESS_TEAMS)&&!TextUtils.isEmpty(PASSWORD_TEAMS)
                &&!TextUtils.isEmpty(TOTESTADDRESS_TEAMS)&&!TextUtils.isEmpty(TOADDRESS);
        return this;
    }
    /**
     * 初始化app主页名称
     * @param appHomeName             APP_HOME_NAME
     */
    public AppKeyAndIdConfig initAppHomeName(String appHomeName) {
        // No flag tracks this value, and an unset name stays as the empty string.
        APP_HOME_NAME = appHomeName;
        return this;
    }




    public String getAPP_ID() {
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
     * Each has* flag starts false and changes only inside its own init method, so a service whose
     * init was never called reports false.
     */
    private boolean hasSparrow = false;

    public boolean isHasSparrow() {
        return hasSparrow;
    }

    private boolean hasShenCe = false;

    public boolean isHasShenCe() {
        return hasShenCe;
    }

    private boolean hasWsid = false;

    public boolean isHasWsid() {
        return hasWsid;
    }

    private boolean hasGooglePlay = false;

    public boolean isHasGooglePlay() {
        return hasGooglePlay;
    }

    private boolean hasAppsflyer = false;

    public boolean isHasAppsflyer() {
        return hasAppsflyer;
    }

    private boolean hasMail = false;

    public boolean isHasMail() {
        return hasMail;
    }



    public String getSKU_WB_GOLD_YEARLY() {
        return SKU_WB_GOLD_YEARLY;
    }

    public String getAPP_HOME_NAME() {
        return APP_HOME_NAME;
    }

    public String getSKU_CURRENT_YEARLY() {
        return SKU_CURRENT_YEARLY;
    }

    /**
     * These plain setters change one SKU each and leave every has* flag as it is.
     */
    public void setSKU_CURRENT_YEARLY(String SKU_CURRENT_YEARLY) {
        this.SKU_CURRENT_YEARLY = SKU_CURRENT_YEARLY;
    }

    public String getSKU_WA_AND_WB_GOLD_YEARLY() {
        return SKU_WA_AND_WB_GOLD_YEARLY;
    }

    public void setSKU_WA_AND_WB_GOLD_YEARLY(String SKU_WA_AND_WB_GOLD_YEARLY) {
        this.SKU_WA_AND_WB_GOLD_YEARLY = SKU_WA_AND_WB_GOLD_YEARLY;
    }

    public String getSKU_BUY_WA_HAD_WB_GOLD_YEARLY() {
        return SKU_BUY_WA_HAD_WB_GOLD_YEARLY;
    }

    public void setSKU_BUY_WA_HAD_WB_GOLD_YEARLY(String SKU_BUY_WA_HAD_WB_GOLD_YEARLY) {
        this.SKU_BUY_WA_HAD_WB_GOLD_YEARLY = SKU_BUY_WA_HAD_WB_GOLD_YEARLY;
    }

    public String getSKU_BUY_WB_HAD_WA_GOLD_YEARLY() {
        return SKU_BUY_WB_HAD_WA_GOLD_YEARLY;
    }

    public void setSKU_BUY_WB_HAD_WA_GOLD_YEARLY(String SKU_BUY_WB_HAD_WA_GOLD_YEARLY) {
        this.SKU_BUY_WB_HAD_WA_GOLD_YEARLY = SKU_BUY_WB_HAD_WA_GOLD_YEARLY;
    }
}
