/*
 * Holds a second set of string constants, each spelling its own field name, in groups for launch,
 * old/new phone choice, connection, data selection, transfer results, cancel reasons, purchase and
 * trial actions, file sharing and device details. Some values match keys in AppAnalytics
 * (App_Open, Click_Done) and others differ only slightly (OldPhone against Old_Phone), so which
 * class a caller uses decides the exact text. The fields are static and not final, and the class
 * has no methods.
 */
package mt.cydalin.mobiletrans.core.logic.sparrow;

public class GooAnalytics {
    //1.进入启动界面
    public static String Start = "Start";
    //2.进入首页
    public static String Enter_Home = "Enter_Home";
    //3.选择老手机或新手机
    public static String Old_Phone_Process = "Old_Phone_Process";//老手机流程部分打点
    /**
     * Old_Phone_Process and New_Phone_Process are the two branch keys of step 3.
     */
    public static String New_Phone_Process = "New_Phone_Process";
    //4.点击同意Face to Face按钮，进入选择数据类型界面
    public static String Select_Face_Face = "Select_Face_Face";
    //5.新手机选择连接方式
    public static String Connect_Qrcode_Process = "Connect_Qrcode_Process";//二维码扫描权限处理流程打点
    public static String Connect_Manual_Process = "Connect_Manual_Process";//MannayConnect流程打点
    /**
     * Connect_Result goes with Connect_Success and Connect_Failed; Failed here is spelled
     * differently from the Fail used in AppAnalytics.
     */
    public static String Connect_Start="Connect_Start";//开始连接按钮
    public static String Connect_Result="Connect_Result";//连接结果
    public static String Connect_Success="Connect_Success";//连接成功
    public static String Connect_Failed="Connect_Failed";//连接失败
    /**
     * Model and time for a connection have their own keys, so one connection can report several
     * details apart from its result.
     */
    public static String Connect_Model="Connect_Model";//连接方式
    public static String Connect_Time="Connect_Time";//连接时间
    public static String MT_Version="MT_Version";//MT版本

    //6.进入Select Data界面
    //新老手机
    public static String OldPhone = "OldPhone";//从老手机发送哪些item
    /**
     * OldPhone and NewPhone have no underscore, so they differ from AppAnalytics.Old_Phone and
     * New_Phone.
     */
    public static String NewPhone = "NewPhone";

    public static String Select_Contact = "Select_Contact";
    public static String Select_Photo = "Select_Photo";
    public static String Select_Video = "Select_Video";
    public static String Select_Music = "Select_Music";
    public static String Select_File = "Select_File";
    public static String Select_APP = "Select_APP";
    public static String Click_Transfer = "Click_Transfer";
    public static String Transfer_Start="Transfer_Start";
    public static String Transfer_Model="Transfer_Model";
    public static String Transfer_Size="Transfer_Size";

    //7.复制结果页
    public static String Transfer_Success="Transfer_Success";//复制成功数
    /**
     * Success, failure and cancel counts each have their own key, so the three can be reported
     * separately for one transfer.
     */
    public static String Transfer_Failed="Transfer_Failed";//复制失败数
    public static String Transfer_Cancel="Transfer_Cancel";//复制取消数
    public static String Transfer_Speed="Transfer_Speed";//复制速度
    public static String Transfer_Time="Transfer_Time";//复制时间
    public static String Transfer_Result="Transfer_Result";//复制结果页
    public static String Click_Done="Click_Done";//点击完成按钮

    //13.App界面
    public static String Click_Phone = "Click_Phone";
    public static String Click_SMS = "Click_SMS";
    public static String Click_WhatsApp = "Click_WhatsApp";
    /**
     * Bare category names such as Audio, Video, Contact, Calendar and App can stand as values
     * under the Select_ and Transfer_ keys.
     */
    public static String Audio= "Audio";
    public static String Video="Video";
    public static String Contact="Contact";
    public static String Calendar="Calendar";
    public static String App="App";
    //

    public static String iOS = "iOS";
    /**
     * Direction strings such as iOS_Android differ from the Do_ keys further down
     * (Do_iOS_Android), which are separate strings.
     */
    public static String iOS_Android = "iOS_Android";
    public static String Android = "Android";
    public static String Android_iOS = "Android_iOS";
    public static String Android_Android = "Android_Android";
    //



    public static String Drainage_Behavior="Drainage_Behavior";
    public static String Purchase_Behavior="Purchase_Behavior";
    public static String SMS_behavior="SMS_behavior";
    public static String WhatsApp_behavior="WhatsApp_behavior";
    public static String Home_Behavior="Home_Behavior";
    public static String Share_Process="Share_Process";
    public static String Face_Process="Face_Process";

    /**
     * Try, Buy_Behavior and Buy_Success are separate strings from Click_Buy, Click_Trial and
     * Click_Buy_Now further down.
     */
    public static String Try="Try";
    public static String Buy_Behavior="Buy_Behavior";
    public static String Buy_Success="Buy_Success";

    //首页
    public static String Home_Process="Home_Process";
    public static String Start_First="Start_First";//第一次进入MobileTrans
    public static String Click_More="Click_More";
    public static String Click_Record="Click_Record";
    public static String Click_Feedback="Click_Feedback";
    public static String Click_FAQ="Click_FAQ";
    public static String Click_About="Click_About";

    public static String Click_Wutsapper="Click_Wutsapper";
    public static String Click_Mobiletrans="Click_Mobiletrans";
    public static String Select_Share="Select_Share";
    public static String Transfer_Page="Transfer_Page";
    public static String Click_Success="Click_Success";
    public static String Click_Cancel="Click_Cancel";
    public static String Cancel_Reason="Cancel_Reason";

    /**
     * Not_Want, Long_Time, Stuck_Transfer, Other_Reason and Not_Power form a set of choices that
     * can go with Cancel_Reason above.
     */
    public static String Not_Want="Not_Want";
    public static String Long_Time="Long_Time";
    public static String Stuck_Transfer="Stuck_Transfer";
    public static String Other_Reason="Other_Reason";
    public static String Not_Power="Not_Power";


    public static String Enter_SMS_Result_Page="Enter_SMS_Result_Page";

    public static String Enter_WA_Result_Page="Enter_WA_Result_Page";
    public static String Result_SMS_Behavior="Result_SMS_Behavior";
    /**
     * Data_Error and Speed_Slow sit with the SMS and WhatsApp result keys as further reason
     * strings.
     */
    public static String Data_Error="Data_Error";
    public static String Speed_Slow="Speed_Slow";
    public static String Result_WhatsApp_Behavior="Result_WhatsApp_Behavior";

    public static String Sumbit_Success="Sumbit_Success";

    //文件传输
    public static String Click_Send="Click_Send";
    public static String Click_Receive_Data="Click_Receive_Data";
    public static String Click_Send_Data="Click_Send_Data";

    public static String FileTrans_Home="FileTrans_Home";
    public static String Click_Transfer_All="Click_Transfer_All";

    public static String FileTrans_Item="FileTrans_Item";

    public static String Click_Sumbit="Click_Sumbit";

    public static String Click_Buy="Click_Buy";

    public static String Trial_Behavior="Trial_Behavior";
    public static String Click_Trial="Click_Trial";

    public static String Click_Buy_Now="Click_Buy_Now";

    /**
     * The Dev device keys use different strings from AppAnalytics' Android_Device_ keys, so the
     * same detail is named differently depending on the class.
     */
    public static String DevModel="DevModel";
    public static String DevVersion="DevVersion";
    public static String DevBrand="DevBrand";
    public static String DevCountry="DevCountry";
    public static String DevLanguage="DevLanguage";
    public static String DevCapacity="DevCapacity";
    public static String DevCapacity_Remaining="DevCapacity_Remaining";

    public static String Click_New_Phone_Type="Click_New_Phone_Type";

    public static String Do_Android_Android="Do_Android_Android";
    public static String Do_iOS_Android="Do_iOS_Android";
    public static String Do_Android_iOS="Do_Android_iOS";
    public static String Files="Files";
    public static String Photos="Photos";

    public static String FileTrans_Type="FileTrans_Type";



    public static String Android_Connect_Behavior="Android_Connect_Behavior";//和安卓建立连接的行为统计

    public static String Android_Phone_Process="Android_Phone_Process";//安卓同安卓
    public static String Android_MT_Start="Android_MT_Start";//同安卓开始点击 start

    public static String Android_Device_Info="Android_Device_Info";//安卓设备信息

    /**
     * Same text as AppAnalytics.App_Open, so both classes produce an identical string for it.
     */
    public static String App_Open="App_Open";//运行app


}
