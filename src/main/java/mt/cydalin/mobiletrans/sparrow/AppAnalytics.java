/*
 * Holds public string constants, each set to exactly the text of its own identifier, so a field's
 * name and the string it carries are the same. The class has no methods or state, and callers read
 * the fields statically. Every field is a compile-time constant, so javac copies the value into
 * each class that reads it. A changed value therefore reaches those classes only after they are
 * recompiled.
 */
package mt.cydalin.mobiletrans.sparrow;

public class AppAnalytics
{
    /**
     * The value equals the identifier here and in every field below, so a text search for one of
     * these strings also finds the field that holds it.
     */
    public final static String Android_MT_Start = "Android_MT_Start";
    public final static String Android_Device_Info = "Android_Device_Info";
    public final static String Phone_Transfer = "Phone_Transfer";
    public final static String iCloud_import_Click = "iCloud_import_Click";
    public final static String File_Transfer = "File_Transfer";
    public final static String Home_Behavior = "Home_Behavior";
    public final static String PersonalCenter_Behavior = "PersonalCenter_Behavior";
    /**
     * Time and speed come in To_Android and To_iOS pairs, one per direction. Transfer_Time and
     * Transfer_Speed further down carry no direction.
     */
    public final static String To_Android_Transfer_Time = "To_Android_Transfer_Time";
    public final static String To_iOS_Transfer_Time = "To_iOS_Transfer_Time";
    public final static String To_Android_Transfer_Speed = "To_Android_Transfer_Speed";
    public final static String To_iOS_Transfer_Speed = "To_iOS_Transfer_Speed";
    public final static String Transfer_Failed = "Transfer_Failed";
    public final static String Transfer_Cancel_Reason = "Transfer_Cancel_Reason";
    /**
     * Seven categories (Music, Photos, Video, Files, App, Contact and Calendar) each get an
     * _Amount and a _Size constant. WhatsApp below has only _Size.
     */
    public final static String PhoneTransfer_Music_Amount = "PhoneTransfer_Music_Amount";
    public final static String PhoneTransfer_Music_Size = "PhoneTransfer_Music_Size";
    public final static String PhoneTransfer_Photos_Amount = "PhoneTransfer_Photos_Amount";
    public final static String PhoneTransfer_Photos_Size = "PhoneTransfer_Photos_Size";
    public final static String PhoneTransfer_Video_Amount = "PhoneTransfer_Video_Amount";
    public final static String PhoneTransfer_Video_Size = "PhoneTransfer_Video_Size";
    public final static String PhoneTransfer_Files_Amount = "PhoneTransfer_Files_Amount";
    public final static String PhoneTransfer_Files_Size = "PhoneTransfer_Files_Size";
    public final static String PhoneTransfer_App_Amount = "PhoneTransfer_App_Amount";
    public final static String PhoneTransfer_App_Size = "PhoneTransfer_App_Size";
    public final static String PhoneTransfer_Contact_Amount = "PhoneTransfer_Contact_Amount";
    public final static String PhoneTransfer_Contact_Size = "PhoneTransfer_Contact_Size";
    public final static String PhoneTransfer_Calendar_Amount = "PhoneTransfer_Calendar_Amount";
    public final static String PhoneTransfer_Calendar_Size = "PhoneTransfer_Calendar_Size";
    public final static String PhoneTransfer_WhatsApp_Size = "PhoneTransfer_WhatsApp_Size";
    /**
     * The purchase names pair a _Buy with an _Add_Buy for PhoneTransfer, WA, WB and
     * PersonalCenter, while iCloud has only iCloud_Buy here.
     */
    public final static String PhoneTransfer_Buy = "PhoneTransfer_Buy";
    public final static String PhoneTransfer_Add_Buy = "PhoneTransfer_Add_Buy";
    public final static String WA_Buy = "WA_Buy";
    public final static String WA_Add_Buy = "WA_Add_Buy";
    public final static String WB_Buy = "WB_Buy";
    public final static String WB_Add_Buy = "WB_Add_Buy";
    public final static String iCloud_Buy = "iCloud_Buy";
    public final static String PersonalCenter_Add_Buy = "PersonalCenter_Add_Buy";
    public final static String PersonalCenter_Buy = "PersonalCenter_Buy";
    public final static String Click_Buy = "Click_Buy";
    public final static String Click_Feedback = "Click_Feedback";
    public final static String Click_Sumbit = "Click_Sumbit";
    public final static String Click_PersonalCenter = "Click_PersonalCenter";
    public final static String Click_Tutorial = "Click_Tutorial";
    public final static String Connect_Failed = "Connect_Failed";
    public final static String Click_Connect_Model = "Click_Connect_Model";
    public final static String Click_FAQ = "Click_FAQ";
    public final static String Click_Record = "Click_Record";
    public final static String Click_About = "Click_About";
    public final static String Rate_Star = "Rate_Star";
    public final static String Rate_Reason = "Rate_Reason";
    public final static String Sumbit_Success = "Sumbit_Success";
    /**
     * Manual and Qrcode connection each have the same Process, Failed and Time trio, differing
     * only in prefix.
     */
    public final static String Manual_Connect_Process = "Manual_Connect_Process";
    public final static String Manual_Connect_Failed = "Manual_Connect_Failed";
    public final static String Manual_Connect_Time = "Manual_Connect_Time";
    public final static String Other_Reasons = "Other_Reasons";
    public final static String Qrcode_Connect_Process = "Qrcode_Connect_Process";
    public final static String Qrcode_Connect_Failed = "Qrcode_Connect_Failed";
    public final static String Qrcode_Connect_Time = "Qrcode_Connect_Time";
    public final static String Transfer_Process = "Transfer_Process";
    public final static String Transfer_Speed = "Transfer_Speed";
    public final static String Transfer_Size = "Transfer_Size";
    public final static String Transfer_Time = "Transfer_Time";
    /**
     * This iCloud_ group is separate from iCloud_import_Click and iCloud_Buy above. The lowercase
     * leading i is part of each value.
     */
    public final static String iCloud_Show_Buy = "iCloud_Show_Buy";
    public final static String iCloud_Click_BuyNow = "iCloud_Click_BuyNow";
    public final static String iCloud_Buy_Success = "iCloud_Buy_Success";
    public final static String iCloud_Connect_TwoFactor = "iCloud_Connect_TwoFactor";
    public final static String iCloud_Connect_Sign = "iCloud_Connect_Sign";
    public final static String iCloud_Connect_import_Success = "iCloud_Connect_import_Success";
    /**
     * Matching on these values is case-sensitive. QrCode_Show_Time has a capital C while
     * Qrcode_Show_Result and the Qrcode_Connect names do not, so the two spellings are different
     * strings.
     */
    public final static String Data_Load_Time = "Data_Load_Time";
    public final static String WA_Load_Time = "WA_Load_Time";
    public final static String QrCode_Show_Time = "QrCode_Show_Time";
    public final static String WhatsApp_Selected = "WhatsApp_Selected";
    public final static String Qrcode_Show_Result = "Qrcode_Show_Result";
    /**
     * These FileTransfer_ names differ from File_Transfer above, because the underscore placement
     * makes them distinct values.
     */
    public final static String FileTransfer_Remote_Share = "FileTransfer_Remote_Share";
    public final static String FileTransfer_Remote_Upload_Result = "FileTransfer_Remote_Upload_Result";
    public final static String FileTransfer_Result = "FileTransfer_Result";


}
