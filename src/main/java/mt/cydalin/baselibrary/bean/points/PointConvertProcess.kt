/*
 * Names the Convert_Process event and its Param keys. Download, key encryption and backup
 * generation each get a Result, Fail_Code and Fail_Msg triple, followed by timing, key type,
 * amounts and two checks.
 */
package mt.cydalin.baselibrary.bean.points

object PointConvertProcess {
    const val Convert_Process: String = "Convert_Process"

    object Param {
        // Background
        const val Download_Result: String = "Download_Result"
        const val Download_Fail_Code: String = "Download_Fail_Code"
        const val Download_Fail_Msg: String = "Download_Fail_Msg"

        /**
         * The Encryp spelling is part of the sent keys; changing it renames them.
         */
        const val Encryp_Key_Result: String = "Encryp_Key_Result"
        const val Encryp_Key_Fail_Code: String = "Encryp_Key_Fail_Code"
        const val Encryp_Key_Fail_Msg: String = "Encryp_Key_Fail_Msg"

        const val Generate_Backup_Result: String = "Generate_Backup_Result"
        const val Generate_Backup_Fail_Code: String = "Generate_Backup_Fail_Code"
        const val Generate_Backup_Fail_Msg: String = "Generate_Backup_Fail_Msg"

        const val Convert_Time: String = "Convert_Time"

        /**
         * Key_Type takes one of the next two values, whose sent strings drop the prefix: New_Key
         * and Local_Key.
         */
        const val Key_Type: String = "Key_Type"
        const val Key_Type_New_Key: String = "New_Key"
        const val Key_Type_Local_Key: String = "Local_Key"
        const val WhatsApp_Add_Amount: String = "WhatsApp_Add_Amount"
        const val Msg_DB_Amount: String = "Msg_DB_Amount"

        /**
         * Judgment_OTG and WhatsApp_Install are keys only; their values are not defined here.
         */
        const val Judgment_OTG: String = "Judgment_OTG"
        const val WhatsApp_Install: String = "WhatsApp_Install"
    }
}
