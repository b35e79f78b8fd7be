/*
 * Names the WSID_Behaviour event and its Param keys for the sign page, sign click, sign outcome
 * and a confirm popup page, each followed by the values it may take.
 */
package mt.cydalin.baselibrary.bean.points

object SignInfo {
    const val WSID_Behaviour: String = "WSID_Behaviour"

    object Param {
        const val Sign_Page: String = "Sign_Page"
        const val Sign_Page_Home_Sign: String = "Home_Sign"
        const val Sign_Page_Subscribed_Sign: String = "Subscribed_Sign"

        const val Click_Sign: String = "Click_Sign"

        /**
         * Its values send User_purchase, Sign_Success and Sign_Fail; code and message are separate
         * keys.
         */
        const val Sign_Done: String = "Sign_Done"
        const val Sign_Done_User_purchase: String = "User_purchase"
        const val Sign_Done_Sign_Success: String = "Sign_Success"
        const val Sign_Done_Sign_Fail: String = "Sign_Fail"
        const val Sign_Done_Sign_Fail_Code: String = "Sign_Fail_Code"
        const val Sign_Done_Sign_Fail_Msg: String = "Sign_Fail_Msg"

        /**
         * Ppopup is misspelled in both name and value; the sent key must stay as is.
         */
        const val Confirm_Ppopup_Page: String = "Confirm_Ppopup_Page"
        const val Confirm_Ppopup_Page_Select_Done: String = "Select_Done"
        /**
         * Sends the same string as Click_Sign above, so only the key it is reported under tells
         * them apart.
         */
        const val Confirm_Ppopup_Page_Click_Sign: String = "Click_Sign"
        const val Confirm_Ppopup_Page_Click_Buy_Now: String = "Click_Buy_Now"
    }
}
