/*
 * Compile-time constants shared across the transfer feature: size limits, stored-preference keys,
 * tags and action strings, check-status values and web page addresses. Each is a const val, so its
 * value is inlined into every caller at compile time, and a changed value only takes effect in
 * code that is recompiled. Keys are compared by string value, so two constants with the same
 * string refer to the same stored entry.
 */
package cydalin.data.transfer.management

object TransferManagementConstant {

    /**
     * 2*1024*1024 = 2,097,152 bytes (2 MiB), typed Int.
     */
    const val LIMIT_UPLOAD_SIZE  = 2*1024*1024
    /**
     * Evaluated as 500*1024, then times 1024L, giving the Long 524,288,000 (500 MiB).
     */
    const val defaultSize  = 500 * 1024 * 1024L
    const val START_FACE_TRANSFER_TAG = "START_FACE_TRANSFER_TAG"

    //SP Key
    const val IS_NEW_PHONE = "is_new_phone"
    /**
     * Preference key for a stored flag, in the same group as IS_NEW_PHONE above.
     */
    const val IS_RECEIVE = "is_receive"
    //Vip passed
    const val LICENCE_PASS = "licence_pass"

    // 调用app启动
    const val ACTION_APP_MAIN_PAGE =  "android.mobiletrans.action.MAIN"

    const val SPARROW_PID = 8156
    /**
     * Application package-name strings.
     */
    const val GOOGLE_NAME = "com.android.vending"
    const val WUTSAPP_NAME = "com.cydalin.wutsapper.android"

    //传输相关
    const val SEND_TAG = "SEND_TAG"
    /**
     * Tag strings for the transfer direction and for reporting failures.
     */
    const val RECEIVE_TAG = "RECEIVE_TAG"
    const val TRANS_FAILED_REPORT = "TRANS_FAILED_REPORT"
    const val CONNECT_ERROR_REPORT = "CONNECT_ERROR_REPORT"
    const val REDIRECT_BUY = "redirect buy"
    const val BILLING_FAILED_REPORT = "billing failed report"
    const val TYLE_SELECT_TRANS = "TYLE_SELECT_TRANS"
    //DownLoad OR UPLOAD FILE
    const val DOWNLOAD_FILE = "DOWNLOAD_FILE"
    const val SEND_FILE = "SEND_FILE"

    // 传输结果
    const val TRANSUCCESS_TAG = "tranSuccessTag"
    /**
     * Tag strings for the transfer result and for the cancel-and-finish case.
     */
    const val TRANFAILED_TAG = "tranFailedTag"
    const val TYPE_CANCEL_FINISH = "TYPE_CANCEL_FINISH"
    const val ACTIVITY_TAG = "ACTIVITY_TAG"
    const val ICLOUD_LOGIN_FAILED  = "ICLOUD_LOGIN_FAILED"

    //test

    const val API_TEST = "api_test"
    const val CATCH_INFO_TEST = "catch_info"

    //ACTION
    const val TRANS_PROGRESS_INTERRUPT = "TRANS_PROGRESS_INTERRUPT"
    const val TRANS_PROGRESS_CANCEL = "TRANS_PROGRESS_CANCEL"
    //data
    const val RECORD_DATA = "record_data"
    const val RECORD_TRANS_DATA = "record_trans_data"
    const val IS_FIRST = "is_first"
    const val GOOGLE_ANALYTICS = "Google_Analytics"
    const val IS_TRANS_INTERRAPT = "is_trans_interrapt"
        //type check status
    const val ALL = "ALL"
    const val QUALITY = "quality--"
    const val SECTION = "Half"
    const val UNSELECT = "UnChoose"
    //time
    const val START_TRANS_TIME = "start_trans_time"
    const val CUSTOM_TRANS_TIME = "start_trans_time"
    //status

    const val CONTACT_CHECK_STATUS = "contact_check_status"
    /**
     * Keys holding the check status of each data category.
     */
    const val CALENDAR_CHECK_STATUS = "calendar_check_status"
    const val MUSIC_CHECK_STATUS = "music_check_status"

    const val APP_CHECK_STATUS = "app_check_status"
    const val VIDEO_CHECK_STATUS = "video_check_status"
    const val FILES_CHECK_STATUS = "files_check_status"
    const val PIC_CHECK_STATUS = "pic_check_status"
    const val SHOW_INDEX  = "show_index"

    //web
    const val KEY_WEB_TITLE = "Key_title"
    const val KEY_WEB_URL = "Key_url"
    /**
     * Fixed web page addresses, kept here so each one changes in one place.
     */
    const val CYDALIN_URL = "https://www.vendor.example/"
    const val WUTS_URL = "https://product.vendor.example/whatsapp-transfer-backup-restore.html"
    const val MOBILETRANS_URL = "https://product.vendor.example/"
    const val PRIVACY_POLICY_URL = "https://download.vendor.example/app/privacy_policy.html"
    const val USER_AGREEMENT_URL = "https://download.vendor.example/app/user_agreement.html"
    const val MOBILE_TRANS_URL = "https://product.vendor.example/phone-to-phone-transfer.html"

    /**
     * Platform label string.
     */
    const val ANDROID_TAG = "Android"

}
