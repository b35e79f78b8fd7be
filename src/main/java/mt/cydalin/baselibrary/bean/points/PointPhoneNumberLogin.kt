/*
 * Names the Phone_Number_Login event and its Param keys for sending a code, verifying it and a
 * two-step check. Constants prefixed with a key name hold that key's values, which are sent
 * without the prefix.
 */
package mt.cydalin.baselibrary.bean.points

object PointPhoneNumberLogin {
    const val Phone_Number_Login: String = "Phone_Number_Login"

    object Param {
        /**
         * Value constants send Send_SMS or Send_Voice.
         */
        const val Send_Code_Type: String = "Send_Code_Type"
        const val Send_Code_Type_Send_SMS: String = "Send_SMS"
        const val Send_Code_Type_Send_Voice: String = "Send_Voice"

        const val Send_Fail_Msg: String = "Send_Fail_Msg"

        const val Verify_Code_Type: String = "Verify_Code_Type"
        const val Verify_Code_Type_Verify_SMS: String = "Verify_SMS"
        const val Verify_Code_Type_Verify_Voice: String = "Verify_Voice"

        /**
         * Fail type, code and message are three separate keys, so each can be reported alone.
         */
        const val Verify_Fail_Type: String = "Verify_Fail_Type"
        const val Verify_Fail_Code: String = "Verify_Fail_Code"
        const val Verify_Fail_Msg: String = "Verify_Fail_Msg"

        /**
         * If_Enable_TwoStep and the result key below are separate, so a result is reported apart
         * from whether two-step was on.
         */
        const val If_Enable_TwoStep: String = "If_Enable_TwoStep"
        const val Verify_TwoStep_Result: String = "Verify_TwoStep_Result"
        /**
         * Sends Verify_Success; the fail value below sends Verify_Fail.
         */
        const val Verify_TwoStep_Result_Verify_Success: String = "Verify_Success"
        const val Verify_TwoStep_Result_Verify_Fail: String = "Verify_Fail"
        const val Verify_TwoStep_Fail_Msg: String = "Verify_TwoStep_Fail_Msg"
    }
}
