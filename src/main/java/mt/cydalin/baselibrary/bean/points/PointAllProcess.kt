/*
 * Names the All_Process event and, in Param, its step strings, grouped by stage: entry clicks, USB
 * connection, key and backup work, phone number verification, transfer, purchase and restore
 * guide. Values are plain strings equal to their constant names, and some repeat strings defined
 * in other objects, so only the event name separates them.
 */
package mt.cydalin.baselibrary.bean.points

object PointAllProcess {
    const val All_Process: String = "All_Process"

    object Param {
        /**
         * Same string as PointHomePage.Param.Click_Desktop; reports tell them apart only by event
         * name.
         */
        const val Click_Desktop = "Click_Desktop"

        const val Click_OTG = "Click_OTG"
        const val Click_TO_SELECT_TRANS_TYPE = "Click_TO_SELECT_TRANS_TYPE"

        // Connect iOS
        const val Connect_Guide_Page: String = "Connect_Guide_Page"
        /**
         * Request and permission-granted are separate steps, so a missing Permission_OK after a
         * Request marks where a run stopped.
         */
        const val Connect_Usb_Device_Request = "Connect_Usb_Device_Request"
        const val Connect_Usb_Device_Permission_OK = "Connect_Usb_Device_Permission_OK"
        const val Connect_Start: String = "Connect_Start"
        const val Connect_Success: String = "Connect_Success"

        const val Download_Key_Start = "Download_Key_Start"
        const val Download_Key_Success = "Download_Key_Success"
        /**
         * The Encryp spelling is part of the sent value; correcting it would change the reported
         * string.
         */
        const val Encryp_Key_Start = "Encryp_Key_Start"
        const val Encryp_Key_Success = "Encryp_Key_Success"
        const val Generate_Backup_Start = "Generate_Backup_Start"
        const val Generate_Backup_Success = "Generate_Backup_Success"

        /**
         * Phone steps pair each user click with the result that follows it, for example Click_Next
         * then Verify_Code_Success.
         */
        const val Enter_Phone_Number: String = "Enter_Phone_Number"
        const val Click_Next_Number = "Click_Next_Number"
        const val Send_Code_Start = "Send_Code_Start"
        const val Send_Code_Success = "Send_Code_Success"
        const val Click_Next = "Click_Next"
        const val Verify_Code_Success = "Verify_Code_Success"
        const val Click_OK_Number = "Click_OK_Number"

        const val Transfer_Start: String = "Transfer_Start"
        /**
         * Same string as the desktop Transfer_Success result, sent under a different event name.
         */
        const val Transfer_Success: String = "Transfer_Success"
        const val Whatsapp_Data_Page: String = "Whatsapp_Data_Page"
        const val Click_Transfer = "Click_Transfer"

        const val Enter_Purchase_Page: String = "Enter_Purchase_Page"
        /**
         * Distinct from Click_Buy_Now below, so the two buy buttons report separate strings.
         */
        const val Purchase_Page_Click_Buy_Now: String = "Purchase_Page_Click_Buy_Now"
        const val Click_Buy_Now: String = "Click_Buy_Now"

        const val Buy_Success: String = "Buy_Success"
        const val Success_Restore_Guide_Page: String = "Success_Restore_Guide_Page"
        /**
         * Trial and Done suffixes mark the two exits from the restore guide page.
         */
        const val Success_Restore_Guide_Page_Trial = "Success_Restore_Guide_Page_Trial"
        const val Success_Restore_Guide_Page_Done = "Success_Restore_Guide_Page_Done"


        const val Click_Trial: String = "Click_Trial"

        const val APP_Open: String = "APP_Open"
    }
}
