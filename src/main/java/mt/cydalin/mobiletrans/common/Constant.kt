/*
 * Collects shared compile-time constants in one singleton: mostly String keys and tags, plus fixed
 * web addresses, a package name, and numeric limits and codes. Because each entry is a const val,
 * its value is copied into every caller when that caller is compiled. Changing one means
 * rebuilding everything that reads it. Several strings differ from their constant names in
 * spelling or prefix, so any text matched against them must use the string itself.
 */
package mt.cydalin.mobiletrans.common

object Constant {

    const val PRIVACY_POLICY_URL = "https://product.example/mobiletrans-app/privacy_policy.html"//隐私政策
    /**
     * The *_CHECK_STATUS strings follow one pattern, with one string per content kind: music,
     * video, pictures, calendar, apps, files and contacts.
     */
    const val MUSIC_CHECK_STATUS = "music_check_status"
    const val VIDEO_CHECK_STATUS = "video_check_status"
    const val PIC_CHECK_STATUS = "pic_check_status"
    const val CALENDAR_CHECK_STATUS = "calendar_check_status"
    const val IS_TRY = "is_try" //是否试用
    const val APP_CHECK_STATUS = "app_check_status"
    const val FILES_CHECK_STATUS = "files_check_status"
    const val CONTACT_CHECK_STATUS = "contact_check_status"
    const val ACTION_APP_MAIN_PAGE = "android.mobiletrans.action.MAIN"
    const val TRANSFER_DIR = "MobileTrans"

    const val CHECK_PERMISSION_GRANTED = "permission_granted"
    const val REFRESH_LINK_LIST = "refresh_link_list"
    const val SEND_TAG = "SEND_TAG"
    const val RECEIVE_TAG = "RECEIVE_TAG"
    const val KEY_ID = "key_id"
    const val KEY_UUID = "key_uuid"
    const val ACTIVITY_TAG = "ACTIVITY_TAG"


    const val KEY_WEB_URL = "Key_url"
    const val KEY_WEB_TITLE = "Key_title"

    const val GUIDE_VIDEO_URL = "https://media.example/whatsapp/wutsapper.mp4"
    // 保存测试开关和接口
    const val HAS_DECRYPT = "has_decrypt"
    const val HAS_TRY_DONE = "has_try_done"
    const val IPHONE_VERSION = "iphone_version"
    const val API_TEST = "api_test"
    const val API_HOST = "http://backend.example:8080/"
    const val SEND_FILE = "SEND_FILE"
    const val DOWNLOAD_FILE = "DOWNLOAD_FILE"
    const val DOWNLOAD_ERR = "download_err"
    const val DOWNLOAD_TEST = "download_test"
    const val CATCH_INFO_TEST = "catch_info_test--"
    const val FACE_TEST = "FACE_TEST"

    const val PASSWORD_ENC_SECRET = "password_enc_secret_placeholder"
    const val QUALITY = "quality--"

    const val IS_TRANS_INTERRAPT = "is_trans_interrapt"

    /**
     * 500 MB counted as 500 * 1024 * 1024 = 524288000 bytes, typed Long so it compares with Long
     * sizes without conversion.
     */
    const val defaultSize:Long = 524288000L // 默认最大容量 500M
    /**
     * Same 524288000 as defaultSize but typed Int; it fits because Int reaches 2147483647.
     */
    const val DEFAULT_LENGTH_MAX = 524288000 // 默认最大容量 500M
    const val PERMISION_RESULT = 2020
    const val SHOW_INDEX = "show_index"
    const val ANDROID_TAG = "Android"
    const val TRANS_FAILED_REPORT = "TRANS_FAILED_REPORT"
    const val IOS_TO_ANDROID = "ios_to_android"
    const val TYLE_SELECT_TRANS = "TYLE_SELECT_TRANS"//传输类型
    const val ICLOUD_LOGIN_FAILED = "ICLOUD_LOGIN_FAILED"//icloud登录失败
    /**
     * The string is "alread_user", spelled differently from the constant name, so matching text
     * must use this exact spelling.
     */
    const val ALREADY_USER = "alread_user"//二次登录
    const val GSON_STR = "gson_str"
    /**
     * This string drops the TYPE_ prefix, while TYPE_CANCEL_FINISH keeps TYPE_ in its own string.
     */
    const val TYPE_CANCEL_RESPONSE = "CANCEL_RESPONSE"
    const val TYPE_CANCEL_FINISH = "TYPE_CANCEL_FINISH"
    const val IS_NEW_PHONE = "is_new_phone"
    const val IS_RECEIVE = "is_receive"
    const val IS_FIRST = "is_first" // 第一次声明
    //设置设备类型
    const val DEVICE_STATUS = "device_status"
    const val ATTACHED = "attached"
    const val DETACHED = "detached"
    const val TRANS_PROGRESS_CANCEL = "TRANS_PROGRESS_CANCEL"
    const val TRANS_PROGRESS_INTERRUPT = "TRANS_PROGRESS_INTERRUPT"
    const val CONNECT_ERROR_REPORT = "CONNECT_ERROR_REPORT"//链接异常上报埋点
    // 开始传输时间
    const val START_TRANS_TIME = "start_trans_time"
    // 部分传输
    const val DIFF_TRANS = "diff_trans"
    // 传输成功
    const val TRANS_STATUS_SUCCESS = "trans_status_success"
    //传输记录
    const val RECORD_DATA = "record_data"
    //传输记录
    const val RECORD_TRANS_DATA = "record_trans_data"
    // 记录自定义的传输时间
    const val CUSTOM_TRANS_TIME = "start_trans_time"
    const val TRANSUCCESS_TAG = "tranSuccessTag"
    const val TRANFAILED_TAG = "tranFailedTag"
    const val RECEIVE_LINK = 1005
    /**
     * Package name of the Google Play Store app on Android.
     */
    const val GOOGLE_NAME = "com.android.vending"
    //支付相关
    const val REDIRECT_BUY = "redirect buy"
    //谷歌分析
    const val GOOGLE_ANALYTICS = "Google_Analytics"
    const val BILLING_FAILED_REPORT = "billing failed report"//谷歌后台订单异常上报
    //真人服务渠道id
    const val SPARROW_PID = 8156
    //白名单类型
    const val ALL = "ALL"//显示全部
    /**
     * The string is "Half", not the constant name; likewise UNSELECT holds "UnChoose".
     */
    const val SECTION = "Half"//显示两个微信号
    const val UNSELECT = "UnChoose"//不显示
    //支付类型
    const val LICENCE_PASS = "licence_pass" // 激活码支付
    const val VENDORID = "vendorId" // 支付类型，iap支付
    const val PRODUCTID = "productId" // 订阅
    const val PAY_ACCOUNT_NAME = "pay_account_name" // 订阅
    const val AVALIABLE_STORE = "avaliable_store" //支付类型，可用 store list

    //icloud 专用的
    const val DEVICE_UUID = "device_uuid"

    /**
     * 2 * 1048576 = 2097152 bytes, which is 2 MiB, folded into one Int at compile time.
     */
    const val LIMIT_UPLOAD_SIZE = 1048576 * 2 //单次上传限制最大size 2M

    //国际区号
    const val PHONE_CODE = "phone_code"
    const val PHONE_COUNTRY = "phone_country"

    // 宣传相关
    const val WUTS_URL = "https://product.example/app/cydalin-wutsapper.html"
    const val WUTSAPP_NAME = "com.cydalin.wutsapper.android"
    const val MOBILETRANS_URL = "https://product.example/"
    const val CYDALIN_URL = "https://www.vendor.example/"
    const val USER_AGREEMENT_URL = "https://product.example/mobiletrans-app/user_agreement.html"

    // 特殊情况渠道宣传
    const val MOBILE_TRANS_URL = "https://product.example/?utm_source=mt-mobile&utm_medium=Android&utm_campaign=desktop-02"

    const val ACC_TOKEN = "acc_token"


}
