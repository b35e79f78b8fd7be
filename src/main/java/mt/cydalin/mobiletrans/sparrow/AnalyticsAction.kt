/*
 * Holds a flat set of string constants in one object, and every constant's value spells exactly
 * the name it is declared under. The existing section comments group them loosely, and the later
 * blocks have no header at all. Each one is a compile-time const val, so a reference is inlined as
 * its literal string wherever it is read. Changing a value therefore changes what every caller
 * gets without any other edit.
 */
package mt.cydalin.mobiletrans.sparrow

/**
 * As a Kotlin object with only const members, nothing here holds state or needs setup, and members
 * are read as AnalyticsAction.Name.
 */
object AnalyticsAction {
    //Check
    const val Start: String = "Start"
    const val Start_First: String = "Start_First"
    const val Show_Buy: String = "Show_Buy"
    const val Click_Send: String = "Click_Send"
    const val Click_New_Phone: String = "Click_New_Phone"
    const val Click_Old_Phone: String = "Click_Old_Phone"
    const val Click_OldPhone_To_iOS: String = "Click_OldPhone_To_iOS"
    const val Click_OldPhone_To_Android: String = "Click_OldPhone_To_Android"

    //Connect
    const val Qrcode: String = "Qrcode"
    const val Scan_Start: String = "Scan_Start"
    const val Scan_Success: String = "Scan_Success"
    const val Connect_Fail: String = "Connect_Fail"
    const val Connect_Wait_Start: String = "Connect_Wait_Start"
    const val Connect_Wait_End: String = "Connect_Wait_End"
    const val Connect_Success: String = "Connect_Success"
    const val iCloud: String = "iCloud"

    //Error Reason
    const val Speed_Slow: String = "Speed_Slow"
    const val Source_Not_Exist: String = "Source_Not_Exist"
    const val Time_Out: String = "Time_Out"
    const val Data_Error: String = "Data_Error"
    const val Not_Want: String = "Not_Want"
    const val Long_Time: String = "Long_Time"
    const val Unknown_Reasons: String = "Unknown_Reasons"

    //Bottom
    const val Click_About: String = "Click_About"
    const val Click_FAQ: String = "Click_FAQ"
    const val Click_Feedback: String = "Click_Feedback"
    const val Click_Record: String = "Click_Record"
    const val Click_Buy_Now: String = "Click_Buy_Now"
    /**
     * The value keeps the lowercase link ending exactly as written, so any reader that matches on
     * this string must use the same casing.
     */
    const val Click_Share_link: String = "Click_Share_link"
    const val Buy_Success: String = "Buy_Success"
    const val Click_Digit_Key: String = "Click_Digit_Key"

    //Transfer_Type
    const val Click_Phone_Transfer: String = "Click_Phone_Transfer"
    const val Click_WA_Transfer: String = "Click_WA_Transfer"
    const val Click_File_Transfer: String = "Click_File_Transfer"

    /**
     * The send and receive names below form families by suffix, first Face or Remote and then a
     * further to_iOS, to_Android, Send or Receive step, and each is a distinct value.
     */
    const val Click_Send_data: String = "Click_Send_data"
    const val Click_Receive_data: String = "Click_Receive_data"

    const val Click_Send_data_Face: String = "Click_Send_data_Face"
    const val Click_Receive_data_Face: String = "Click_Receive_data_Face"
    const val Click_Send_data_Face_to_iOS: String = "Click_Send_data_Face_to_iOS"
    const val Click_Send_data_Face_to_Android: String = "Click_Send_data_Face_to_Android"
    const val Click_Send_data_Remote: String = "Click_Send_data_Remote"
    const val Click_Receive_data_Remote: String = "Click_Receive_data_Remote"
    const val Click_Send_data_Remote_Send: String = "Click_Send_data_Remote_Send"
    const val Click_Receive_data_Remote_Receive: String = "Click_Receive_data_Remote_Receive"
    /**
     * Its value differs in case from Qrcode above, so the two are distinct strings; string
     * equality is case-sensitive and neither should be merged into the other.
     */
    const val QrCode_Error: String = "QrCode_Error"

    const val Transfer_Success: String = "Transfer_Success"
    const val Transfer_Fail: String = "Transfer_Fail"
    const val Transfer_Cancel: String = "Transfer_Cancel"
    const val DevModel: String = "DevModel"
    const val DevVersion: String = "DevVersion"
    const val DevCapacity: String = "DevCapacity"
    const val DevCapacity_Remaining: String = "DevCapacity_Remaining"
    const val DevBrand: String = "DevBrand"
    const val DevCountry: String = "DevCountry"
    const val DevLanguage: String = "DevLanguage"
    const val WIFI_IP: String = "WIFI_IP"
    const val WIFI_Frequency: String = "WIFI_Frequency"
    const val WIFI_TYPE: String = "WIFI_TYPE"
    const val Store_failed: String = "Store_failed"
    const val MT_Version: String = "MT_Version"
    const val Service_Start_Failed: String = "Service_Start_Failed"
    const val Service_Connect_Failed: String = "Service_Connect_Failed"

    /**
     * These four values are lowercase, unlike most others, so a match against them must keep the
     * lowercase form.
     */
    const val connect_result: String="connect_result"
    const val support_5g: String="support_5g"
    const val wifi_enable: String="wifi_enable"
    const val wifi_hot_type: String="wifi_hot_type"

    const val WIFI_BAND: String = "WIFI_BAND"
    const val WIFI_CREATE: String = "WIFI_CREATE"
    const val Free_Try: String = "Free_Try"
    /**
     * From here the type annotation is left off, but a const val with a string literal is still
     * inferred as String, so these behave the same as the typed ones above.
     */
    const val Show_Success="Show_Success"
    const val Show_Fail="Show_Fail"
    const val Success="Success"
    const val Cancel = "Cancel"
    const val Fail = "Fail"
    const val Others = "Others"
    const val Net_Disable = "Net_Disable"
    const val Network_Disconnected = "Network_Disconnected"
    const val android_10 = "android_10"
    const val No_Power = "No_Power"
    const val Stuck_Transfer = "Stuck_Transfer"
    const val Start_Transfer = "Start_Transfer"


}
