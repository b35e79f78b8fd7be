/*
 * Names the Transfer_Process event and its Param keys for timing, failures, backup passcode pages
 * and the forget-passcode steps. Prefixed constants hold values that are sent without their key
 * prefix.
 */
package mt.cydalin.baselibrary.bean.points

object PointTransferProcess {
    const val Transfer_Process: String = "Transfer_Process"

    object Param {
        const val Transfer_Time: String = "Transfer_Time"
        const val Transfer_Fail_Msg: String = "Transfer_Fail_Msg"
        /**
         * The string sent is Return_Error_1009, without the Transfer_Fail prefix.
         */
        const val Transfer_Fail_Return_Error_1009: String = "Return_Error_1009"

        const val If_Backup_Passcode: String = "If_Backup_Passcode"
        /**
         * Takes one of the next two page values: Less_iOS_14_Page or iOS_14_Page.
         */
        const val Backup_Passcode_iOS_14: String = "Backup_Passcode_iOS_14"
        const val Backup_Passcode_iOS_14_Less_iOS_14_Page: String = "Less_iOS_14_Page"
        const val Backup_Passcode_iOS_14_iOS_14_Page: String = "iOS_14_Page"


        const val Judgment_Backup_Passcode: String = "Judgment_Backup_Passcode"

        const val Return_Forty: String = "Return_Forty"

        /**
         * Its three step values send Click_Forget_Passcode, Enter_OTG_Guide and Clear_Passcode.
         */
        const val Forget_Passcode_Process: String = "Forget_Passcode_Process"
        const val Forget_Passcode_Process_Click_Forget_Passcode: String = "Click_Forget_Passcode"
        const val Forget_Passcode_Process_Enter_OTG_Guide: String = "Enter_OTG_Guide"
        const val Forget_Passcode_Process_Clear_Passcode: String = "Clear_Passcode"

        const val Click_Iphone_Restart_OK: String = "Click_Iphone_Restart_OK"

        /**
         * A key of its own, separate from Transfer_Time above.
         */
        const val Clear_Passcode_Time: String = "Clear_Passcode_Time"
    }
}
