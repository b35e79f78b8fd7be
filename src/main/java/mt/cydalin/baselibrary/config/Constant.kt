/*
 * Collects compile-time constants: short string keys, human-readable report labels, bundled asset
 * and per-language web addresses, and a few numbers. Each const val is inlined by the compiler at
 * every use site, so a changed value only reaches code that is recompiled against it. Any value
 * used as a stored or passed key must keep its exact string, or entries written under the old
 * string are no longer found.
 */
package mt.cydalin.baselibrary.config

object Constant {
    const val LOST_DEVICE = "lost_device"

    /**
     * Database names are bare names with no directory or extension.
     */
    const val WSS_APP_DB_PATH = "wss_app_db"
    const val MSG_STORE_DB_PATH = "msg_store_db"
    const val APPLE_IOS_NAMES = "app_ios_names"

    /**
     * This is plain English text rather than a snake_case key.
     */
    const val WRONG_PHONE_NUMBER = "Wrong phone number"

    const val GOOGLE_ANALYTICS = "Google_Analytics"
    const val TO_LOGIN_FROM_TITLE = "to_login_from_title"
    const val KEY_WEB_URL = "Key_url"
    const val KEY_WEB_TITLE = "Key_title"

    //FirebaseReport
    const val BILLING_FAILED_REPORT: String = "billing failed report"
    /**
     * Report labels are spaced phrases, while the keys around them are snake_case; keep each
     * spelling exactly.
     */
    const val NPS_FEEDBACK: String = "nps feedback"
    const val DEVICE_IS_CONNECTED: String = "device_is_connect"
    /**
     * Product and vendor keys are camelCase, unlike their neighbours.
     */
    const val PRODUCTID: String = "productId"
    const val VENDORID: String = "vendorId"

    const val SHOW_TRIAL_BTN = "show_trial"

    const val CHECK_PERMISSION_GRANTED = "permission_granted"
    const val PHONE_CODE = "phone_code"
    const val PHONE_COUNTRY = "phone_country"


    //FirebaseReport
    const val PHONE_CODE_FAIL_REPORT: String = "phone code verify failed"

    //FirebaseReport
    const val CONNECT_FAILED_REPORT: String = "connect failed report"

    //FirebaseReport
    const val LOGIN_FAILED_REPORT: String = "login failed report"

    //FirebaseReport
    const val DOWNLOAD_KEY_REPORT: String = "Download key failed"

    //FirebaseReport
    const val DOWNLOAD_KEY_LOGIN_INFO_REPORT: String = "Login data miss key"

    //FirebaseReport
    const val PARSE_FAILED_REPORT: String = "Decryption failed"

    //FirebaseReport
    const val DESKTOP_ERROR: String = "desktop_error"
    const val DEVICE_DETACHED: String = "device_detached"
    const val REDIRECT_BUY: String = "redirect buy"

    //FirebaseReport
    const val TRANSFER_FAILED_REPORT: String = "transfer failed report"

    const val PAY_ACCOUNT_NAME: String = "pay_account_name"
    /**
     * Asset base address ending in a slash, so a media file name can be appended directly.
     */
    const val MEDIA_PATH: String = "file:////android_asset/media_pre/"

    //Google Play 包名
    const val GOOGLE_NAME = "com.android.vending"

    /**
     * English terms and privacy pages are bundled assets and load offline; the other languages
     * below point to remote pages.
     */
    const val EN_USE_URL = "file:////android_asset/to_ios_user_agreement.html"
    const val EN_POLICY_URL = "file:////android_asset/to_ios_privacy_policy.html"

    /**
     * Each language has a terms-of-use and privacy-policy pair; add or change both entries of a
     * pair together.
     */
    const val BR_USE_URL = "http://mobiletrans.cydalin.com/wutsapper/br/terms-of-use.htm"
    const val BR_POLICY_URL = "http://mobiletrans.cydalin.com/wutsapper/br/privacy-policy.htm"

    const val IT_USE_URL = "http://mobiletrans.cydalin.com/wutsapper/it/terms-of-use.htm"
    const val IT_POLICY_URL = "http://mobiletrans.cydalin.com/wutsapper/it/privacy-policy.htm"

    const val DE_USE_URL = "https://mobiletrans.cydalin.com/wutsapper/de/terms-of-use.htm"
    const val DE_POLICY_URL = "https://mobiletrans.cydalin.com/wutsapper/de/privacy-policy.htm"

    const val FR_USE_URL = "http://mobiletrans.cydalin.com/wutsapper/fr/terms-of-use.htm"
    const val FR_POLICY_URL = "http://mobiletrans.cydalin.com/wutsapper/fr/privacy-policy.htm"

    const val NL_USE_URL = "http://mobiletrans.cydalin.com/wutsapper/nl/terms-of-use.htm"
    const val NL_POLICY_URL = "http://mobiletrans.cydalin.com/wutsapper/nl/privacy-policy.htm"

    const val ES_USE_URL = "http://mobiletrans.cydalin.com/wutsapper/es/terms-of-use.htm"
    const val ES_POLICY_URL = "http://mobiletrans.cydalin.com/wutsapper/es/privacy-policy.htm"

    /**
     * Russian pages sit at the site root with a language suffix rather than in a language folder.
     */
    const val RU_USE_URL =
        "http://mobiletrans.cydalin.com/wutsapper/term-of-use-russia.htm"
    const val RU_POLICY_URL =
        "http://mobiletrans.cydalin.com/wutsapper/privacy-policy-russia.htm"

    const val AR_USE_URL = "http://mobiletrans.cydalin.com/wutsapper/ar/terms-of-use.htm"
    const val AR_POLICY_URL =
        "http://mobiletrans.cydalin.com/wutsapper/ar/privacy-policy.htm"

    /**
     * Home pages: English at the site root, Russian under its own folder.
     */
    const val EN_MT_HOME_URL = "https://mobiletrans.cydalin.com/"
    const val RU_MT_HOME_URL = "https://mobiletrans.cydalin.com/ru/"

    const val DESKTOP_DL_URL = "https://mobiletrans.cydalin.com/download-wutsapper-desktop.html"

    const val AVALIABLE_STORE_SELECT = "avaliable_store_select"
    const val AVALIABLE_STORE_START = "avaliable_store_start"
    const val AVALIABLE_STORE_GUIDE = "avaliable_store_guide"
    const val REDIRECT_BUY_USER_CENTER = "redirect_buy_user_center"

    const val IOS_BACKUP_FAILED = "ios backup failed"
    const val IOS_TO_ANDROID = "ios_to_android"

    /**
     * One video is an external short link; the to-Android guide below is a hosted file.
     */
    const val GUIDE_VIDEO_URL = "https://youtu.be/Qi7QUA4CSMo"

    const val DOWNLOAD_ERR = "download_err"

    /**
     * Keys for transfer and crypt paths; DETACHED and ATTACHED are a pair of opposite state
     * strings.
     */
    const val TO_ANDROID_IOS_PATH = "to_android_ios_path"
    const val CRYPT_PATH = "crypt_path"
    const val CRYPT_FAILED_REPORT = "crypt_failed_report"
    const val CRYPT_ROOT_PATH = "crypt_root_path"
    const val DETACHED = "detached"
    const val ATTACHED = "attached"

    const val LICENCE_PASS: String = "licence_pass"

    const val IPHONE_VERSION = "iphone_version"

    //    crash report
    const val CRASH_REPORT: String = "crash report"

    /**
     * 所有备份的数量
     */
    const val ALL_DB_SIZE = "all_db_size"
    const val ALL_MEDIA_SIZE = "all_media_size"
    /**
     * This key is capitalised CamelCase, unlike the snake_case keys around it, so match its
     * spelling exactly.
     */
    const val IOS_AVAILABLE_SPACE = "DataAvailableCapacity"

    /**
     * ios支持的最大上传量
     */
    const val LIMIT_UPLOAD_SIZE = 4097152

    /**
     * 保存当前手机的uuid
     */
    const val DEVICE_UUID = "deviceUUid"

    /**
     * 判断当前Android连接状态
     */
    const val CURRENT_TIME_MILLIS = "CurrentTimeMillis"
    const val DEVICE_STATUS = "device_status"

    //Key 下载时间
    const val KEY_DOWNLOAD_TIME = "key_download_time"

    /**
     * Android余额保存标示
     */
    const val BILL_STATUS = "bill_status"

    /**
     * Android传输的内容保存标示
     */
    const val TRANS_STATUS = "trans_status"
    /**
     * Step keys share the trans_step prefix with TRANS_STEP_2 and TRANS_STEP_3 further down.
     */
    const val TRANS_STEP_PATH = "trans_step_path"

    /**
     * 需要传输的联系人的vcf路径
     */
    const val TMP_PATH = "tmpPath"


    /**
     * 密钥uuid、主键Id
     */
    const val KEY_UUID = "key_uuid"
    const val KEY_ID = "key_id"

    const val START_CLEAR_TIME = "start_clear_time"

    const val TRANS_STEP_2 = "trans_step_2"
    const val TRANS_STEP_3 = "trans_step_3"

    const val GUIDE_VIDEO_TO_ANDROID_URL = "https://mobiletrans.cydalin.com/app/wutsapper-to-android.mp4"
    const val GSON_STR = "gson_str"
    const val IS_CLICK_OTG = "is_click_otg"
    /**
     * IS_TRANSFER_TRY and IS_TRY hold different strings, so setting one never sets the other.
     */
    const val IS_TRANSFER_TRY = "is_try"
    const val IS_TRY = "is_wutsapper_try"
    const val USER_EMAIL_ADDRESS = "user_email_address"

    /**
     * 控制当前登录用户界面的显示
     */
    const val HAD_AUTH_DEVICE = "user_had_auth_device"

    const val START_PARSE_TIME = "start_trans_time"
    const val START_TRANS_TIME = "start_trans_time"
    const val TRANS_STATUS_SUCCESS = "trans_status_success"

    const val SUBS_PRICE = "subs_price"
    const val PURCHASED_STATUS = "purchased_status"

    const val BACKUP_DIFF_TRANS = "backup_diff_trans"
    const val WHATSAPP_CRYPT_TIME = "whatsapp_crypt_time"

    //是否有解密过数据
    const val HAS_DECRYPT = "has_decrypt"

    //单独请求权限的结果
    const val PERMISION_RESULT = 2020

    const val IS_USER_HAS_ORDER = "is_user_has_order"

    /**
     * Boolean-style names, but each is only the string key; the value itself is stored elsewhere.
     */
    const val IS_CAN_CONNECT = "is_can_connect"

    const val IS_CRYPT12 = "is_crypt12"

    /**
     * Separate from IPHONE_VERSION above; the two strings differ, so they never share an entry.
     */
    const val DEVICE_VERSION = "device_version"

    //CRYPT14 的类型如 .crypt12.key/.crypt14.key
    const val CRYPT14TYPE = "CRYPT14 TYPE"


    //网络请求状态
    const val INTERNET_ERR_CODE = "1"
    /**
     * Codes are strings, not Int, so compare with string equality; codes 2 and 3 pair by name with
     * CALL_EXCEED_MSG and SECRET_ERR below.
     */
    const val INTERNET_EXCEED_CODE = "2"
    const val SECRET_ERR_CODE = "3"

    //网络异常
    const val INTERNET_ERR_MSG = "internet error"
    const val SECRET_ERR = "The secret key is wrong"
    const val CALL_EXCEED_MSG = "The number of calls exceeds the limit"
}
