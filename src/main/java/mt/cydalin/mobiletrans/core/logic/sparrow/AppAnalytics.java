/*
 * Holds string constants whose text matches each field's name, grouped by app stage: iCloud login
 * and two-factor checks, home-screen clicks, Mannay and QRcode connections, per-direction
 * transfers, permission prompts, device details and per-category counts. No methods read or change
 * them here, so their meaning comes only from the code that passes them on. Several stages repeat
 * one shape: a Result key, Success and Fail keys, then Fail_Code and Fail_Msg keys for detail. The
 * fields are static but not final, so any reassignment changes the value every reader sees.
 */
package mt.cydalin.mobiletrans.core.logic.sparrow;

/**
 * Declares no constructor and only static fields, so callers reach each key through the class name
 * and never need an instance.
 */
public class AppAnalytics {

    /**
     * First_Open and Launch are separate strings, so a first run can be told apart from any later
     * start.
     */
    public static String First_Open = "First_Open";
    //启动
    public static String Launch = "Launch";
    //退出
    public static String Quit = "Quit";
    //版本
    public static String Window_Remind = "Window_Remind";
    //启用
    public static String Enable = "Enable";
    //不用
    public static String Disable = "Disable";


    /**
     * iCloud_Login is the key for pressing the iCloud login button, while Click_Login below is a
     * separate string.
     */
    public static String iCloud_Login = "iCloud_Login"; // 点击 iCloud Login 按钮
    public static String Click_Login = "Click_Login";

    /**
     * Two-factor keys follow the shared shape: an enable check, a Result key, then Success and
     * Fail keys as its two outcomes.
     */
    public static String If_Enable_Two_Factor_Authentication = "If_Enable_Two_Factor_Authentication";
    public static String Two_Factor_Authentication_Result = "Two_Factor_Authentication_Result";
    public static String Two_Factor_Authentication_Success = "Two_Factor_Authentication_Success"; // 两次身份验证  登陆成功
    public static String Two_Factor_Authentication_Fail = "Two_Factor_Authentication_Fail"; // 两次身份验证  登陆失败


    /**
     * Code and message have their own keys, so one failure can carry both a numeric reason and its
     * text.
     */
    public static String Two_Factor_Authentication_Fail_Code = "Two_Factor_Authentication_Fail_Code"; // 两次身份验证  登陆失败 错误码
    public static String Two_Factor_Authentication_Fail_Msg = "Two_Factor_Authentication_Fail_Msg";  // 两次身份验证  登陆失败 错误信息

    /**
     * Same Result, Fail, Success, Fail_Code and Fail_Msg shape as the two-factor group, but for
     * the plain password login.
     */
    public static String iCloud_Login_Result = "iCloud_Login_Result";

    public static String iCloud_Login_Fail = "iCloud_Login_Fail";
    public static String iCloud_Login_Success = "iCloud_Login_Success";
    public static String iCloud_Login_Fail_Code = "iCloud_Login_Fail_Code";
    public static String iCloud_Login_Fail_Msg = "iCloud_Login_Fail_Msg";

    //出现两次身份验证页面
    public static String Enter_Two_Factor_Authentication_Page = "Enter_Two_Factor_Authentication_Page";
    //点击Return to Login
    public static String Returen_User = "Returen_User";
    //点击Resend
    public static String Click_Two_Factor_Authentication_Resend = "Click_Two_Factor_Authentication_Resend";
    //点击Verification Done
    public static String Login_Verification_Done = "Login_Verification_Done";

    /**
     * The login-time key is separate from the two-factor time below, so the two stages of sign-in
     * can be timed apart.
     */
    public static String iCloud_Login_Time = "iCloud_Login_Time";//登陆时间
    //Google统计->“Two Factor Authentication Login Time”如存在登陆失败不用记录
    public static String Two_Factor_Authentication_Login_Time = "Two_Factor_Authentication_Login_Time";//两次密码认证时间


    /**
     * 文件类型以及数量，小于超出后面加...
     * 分两行显示
     */
    public static String Transfer_Data_Item = "Transfer_Data_Item";//传输的项


    //老手机
    public static String Old_Phone = "Old_Phone";
    //New手机
    public static String New_Phone = "New_Phone";
    //点击老手机下拉列表
    public static String Old_Phone_Drop_down = "Old_Phone_Drop_down";
    //点击老手机下选择传输类型
    public static String Old_Phone_Select_Item = "Old_Phone_Select_Item";
    //选择连接方式
    public static String Transfer_Type = "Transfer_Type";
    /**
     * Connection_Type, Connecting_Page and Click_Reconnect carry no comment of their own; only the
     * text of each key tells them apart.
     */
    public static String Connection_Type = "Connection_Type";
    public static String Connecting_Page = "Connecting_Page";
    public static String Click_Reconnect = "Click_Reconnect";
    //回退键或物理键
    public static String Click_Home_Menu = "Click_Home_Menu";
    /**
     * Each Click_Home_ key has a bare twin further down (Record, Feedbak, FAQs, About); the two
     * forms are different strings.
     */
    public static String Click_Home_Record = "Click_Home_Record";
    /**
     * The spelling Feedbak is the emitted text itself, since each value copies its name, so
     * correcting it changes the string that is sent.
     */
    public static String Click_Home_Feedbak = "Click_Home_Feedbak";
    public static String Click_Home_FAQs = "Click_Home_FAQs";
    public static String Click_Home_About = "Click_Home_About";

    /**
     * The bare keys About, Feedbak, FAQs and Record share no prefix, so code that filters by a
     * Click_Home_ prefix will not match them.
     */
    public static String About = "About";
    public static String Feedbak = "Feedbak";
    public static String FAQs = "FAQs";
    public static String Record = "Record";
    /**
     * Install_MobileTrans and Manual sit next to the home keys; Click_Install_MobileTrans below is
     * the separate click form of the first.
     */
    public static String Install_MobileTrans = "Install_MobileTrans";
    public static String Manual = "Manual";

    public static String Click_Install_MobileTrans = "Click_Install_MobileTrans";

    /**
     * Import_Time, iCloud_Import_Result and Connection_Path stand apart from the iCloud_Transfer_
     * group below, with different strings.
     */
    public static String Import_Time = "Import_Time";
    public static String iCloud_Import_Result = "iCloud_Import_Result";
    public static String Connection_Path = "Connection_Path";


    /**
     * iCloud导入：
     * 老手机即iOS返回的项(注意所有分组够一行)，不够一行也算做一组)
     * Contact xxx Photos ****** Music ****** Call Log
     */
    public static String iCloud_Transfer_Item = "iCloud_Transfer_Item";

    //用户个数
    public static String Home_Public = "Home_Public";

    /**
     * iCloud_Import_Time and iCloud_Transfer_Time are distinct strings, so which one a caller uses
     * decides where a duration is recorded.
     */
    public static String iCloud_Import_Time = "iCloud_Import_Time";
    //导入时间
    public static String iCloud_Transfer_Time = "iCloud_Transfer_Time";
    //导入成功
    public static String iCloud_Transfer_Success = "iCloud_Transfer_Success";
    //导入失败
    public static String iCloud_Transfer_Fail = "iCloud_Transfer_Fail";
    //导入失败Code
    public static String iCloud_Transfer_Fail_Code = "iCloud_Transfer_Fail_Code";
    //导入失败Msg
    public static String iCloud_Transfer_Fail_Msg = "iCloud_Transfer_Fail_Msg";

    /**
     * iCloud导入：（多方接口，有的不回调用实时插入Firebase，成功和失败都记录的不准用开发中的）
     * Contact xxx Photos ****** Music ****** Call Log
     */
    public static String iCloud_Transfer_Result_Items = "iCloud_Transfer_Result_Items";
    /**
     * Result_Page and Choose_Items have no direction or source prefix, so the same key can serve
     * more than one flow.
     */
    public static String Result_Page = "Result_Page";
    public static String Choose_Items = "Choose_Items";
    //开始传输
    public static String Start_iCloud_Import = "Start_iCloud_Import";
    //权限未开启
    public static String No_Contact_Permission = "No_Contact_Permission";
    /**
     * There is one key per missing permission (contact, photo, file, camera, SD, location), so
     * each denial can be reported separately.
     */
    public static String No_Photo_Permission = "No_Photo_Permission";
    public static String No_File_Permission = "No_File_Permission";
    public static String No_Camera_Permission = "No_Camera_Permission";
    public static String No_SD_Permission = "No_SD_Permission";
    public static String No_Location_Permission = "No_Location_Permission";
    //手机存储空间不足
    public static String Not_Enough_Storage = "Not_Enough_Storage";
    /**
     * Click_iCloud and Click_iCloud_Import are separate keys, so the entry tap and the import tap
     * can be told apart.
     */
    public static String Click_iCloud = "Click_iCloud";
    public static String Click_iCloud_Import = "Click_iCloud_Import";
    //一共需要传多少个、大小
    public static String iCloud_Retrieve_Data_Done = "iCloud_Retrieve_Data_Done";
    //iCloud数据获取时间


    public static String iCloud_Retrieve_Data_Time = "iCloud_Retrieve_Data_Time";
    //点击Sart Transfer

    public static String Click_Start_Transfer = "Click_Start_Transfer";
    //Mannay连接时间
    public static String Mannay_Connection_Time = "Mannay_Connection_Time";
    //Mannay连接成功
    public static String Mannay_Connection_Success = "Mannay_Connection_Success";
    //Mannay连接失败
    public static String Mannay_Connection_Fail = "Mannay_Connection_Fail";
    //Mannay连接失败Code
    public static String Mannay_Connection_Fail_Code = "Mannay_Connection_Fail_Code";
    //Mannay连接失败Msg
    public static String Mannay_Connection_Fail_Msg = "Mannay_Connection_Fail_Msg";
    //Mannay连接结果
    public static String Mannay_Connection_Result = "Mannay_Connection_Result";
    //点击Mannay
    public static String Click_Mannay = "Click_Mannay";
    //Click Transferred Items
    public static String Click_Transferred_Items = "Click_Transferred_Items";
    //Click Failed Items
    public static String Click_Failed_Items = "Click_Failed_Items";
    /**
     * Its text is the same as GooAnalytics.Click_Done, so using either class produces the same
     * string.
     */
    public static String Click_Done = "Click_Done";


    //点击Mannay按钮
    public static String Click_Connection = "Click_Connection";
    //点击QRcode
    public static String Click_QRcode = "Click_QRcode";
    //QRcode连接时长
    public static String QRcode_Connection_Time = "QRcode_Connection_Time";
    //QRcode连接失败
    public static String QRcode_Connection_Fail = "QRcode_Connection_Fail";
    //QRcode连接失败Code
    public static String QRcode_Connection_Fail_Code = "QRcode_Connection_Fail_Code";
    //QRcode连接失败Msg
    public static String QRcode_Connection_Fail_Msg = "QRcode_Connection_Fail_Msg";
    //QRcode连接成功
    public static String QRcode_Connection_Success = "QRcode_Connection_Success";
    //QRcode连接结果
    public static String QRcode_Connection_Result = "QRcode_Connection_Result";
    //QRcode
    public static String QRcode = "QRcode";


    //    点击老手机Switch按钮
    public static String Click_Old_Phone_Switch = "Click_Old_Phone_Switch";
    //点击老手机设置跳转按钮
    public static String Click_Old_Phone_Button_Go_Setting = "Click_Old_Phone_Button_Go_Setting";

    //老手机-选择Photo
    public static String Click_Old_Phone_Photo = "Click_Old_Phone_Photo";
    //老手机-选择Photo-Check按钮
    public static String Click_Old_Phone_Photo_Ckeck = "Click_Old_Phone_Photo_Ckeck";

    //老手机-选择Video
    public static String Click_Old_Phone_Video = "Click_Old_Phone_Video";
    //老手机-选择Video-Check按钮
    public static String Click_Old_Phone_Video_Ckeck = "Click_Old_Phone_Video_Ckeck";

    //老手机-选择File
    public static String Click_Old_Phone_File = "Click_Old_Phone_File";
    //老手机-选择File-Check按钮
    public static String Click_Old_Phone_File_Ckeck = "Click_Old_Phone_File_Ckeck";

    //老手机-选择Music
    public static String Click_Old_Phone_Music = "Click_Old_Phone_Music";
    //老手机-选择Music-Check按钮
    public static String Click_Old_Phone_Music_Ckeck = "Click_Old_Phone_Music_Ckeck";

    //老手机-选择App
    public static String Click_Old_Phone_App = "Click_Old_Phone_App";

    /**
     *
     * 老手机
     */
    //进入选择新老手机界面
    public static String Enter_Select_Phone_Page = "Enter_Select_Phone_Page";
    //点击Old Phone按钮
    public static String Click_Old_Phone = "Click_Old_Phone";
    //点击新手机按钮
    public static String Click_New_Phone = "Click_New_Phone";
    //点击Start按钮
    public static String Click_Start = "Click_Start";

    /**
     * Start, Start_Transfer and Transfer_Done mark three stages of the Android-to-Android flow;
     * the Android_iOS group further down repeats the same suffixes.
     */
    public static String Android_Android_Start = "Android_Android_Start";
    public static String Android_Android_Start_Transfer = "Android_Android_Start_Transfer";
    public static String Android_Android_Transfer_Done = "Android_Android_Transfer_Done";
    //点击Start Transfer按钮
    public static String Click_Android_Android_Start_Transfer = "Click_Android_Android_Start_Transfer";
    //点击传输界面的cancel按钮
    public static String Click_Android_Android_Transferring_Cancel = "Click_Android_Android_Transferring_Cancel";
    //点击传输界面的返回键
    public static String Click_Android_Android_Transferring_Back = "Click_Android_Android_Transferring_Back";

    //进入传输结果界面
    public static String Enter_Android_Android_Result_Page = "Enter_Android_Android_Result_Page";

    /**
     *  Android与iOS传输代码统计
     */
    public static String Android_iOS_Start = "Android_iOS_Start";
    /**
     * These mirror the Android_Android stage keys with the same suffixes, so a stage added to one
     * direction needs its twin here to stay parallel.
     */
    public static String Android_iOS_Start_Transfer = "Android_iOS_Start_Transfer";
    public static String Android_iOS_Transfer_Done = "Android_iOS_Transfer_Done";
    //点击Start Transfer按钮
    public static String Click_Android_iOS_Start_Transfer = "Click_Android_iOS_Start_Transfer";
    //点击传输界面的cancel按钮
    public static String Click_Android_iOS_Transferring_Cancel = "Click_Android_iOS_Transferring_Cancel";
    //点击传输界面的返回键
    public static String Click_Android_iOS_Transferring_Back = "Click_Android_iOS_Transferring_Back";

    //进入传输结果界面
    public static String Enter_Android_iOS_Result_Page = "Enter_Android_iOS_Result_Page";

    //登录进来了就是每天统计
    public static String App_Open = "App_Open";
    /**
     * App_quit, with a lower-case q, is a different string from Quit near the top; App_Open has
     * the same text as GooAnalytics.App_Open.
     */
    public static String App_quit = "App_quit";

    //手机设备
    public static String Android_Device_Model = "Android_Device_Model";
    //手机操作系统
    public static String Android_Device_System_Version = "Android_Device_System_Version";
    //手机操作语言
    public static String Android_Device_Language = "Android_Device_Language";
    //手机剩余空间
    public static String Android_Device_Remaining_Capacity = "Android_Device_Remaining_Capacity";
    //手机的标识
    public static String Android_Identity = "Android_Identity";
    //手机总容量
    public static String Android_Device_Capacity = "Android_Device_Capacity";
    //Android_Android传输时间
    public static String Android_Android_Transfer_Time = "Android_Android_Transfer_Time";
    //Android_Android成功个数
    public static String Android_Android_Transfer_Success = "Android_Android_Transfer_Success";
    //Android_Android失败个数
    public static String Android_Android_Transfer_Fail = "Android_Android_Transfer_Fail";
    //Android_Android传输失败的错误码
    public static String Android_Android_Transfer_Fail_Code = "Android_Android_Transfer_Fail_Code";
    //Android_Android传输失败的消息描述
    public static String Android_Android_Transfer_Fail_Msg = "Android_Android_Transfer_Fail_Msg";
    //Android_Android传输数据源大小
    public static String Android_Android_Transfer_Total_Size = "Android_Android_Transfer_Total_Size";
    //Android_Android传输的每个项分组，即数量在后，还需改成xxx的形式 Android_Android_Transfer_Items
    public static String Android_Android_Transfer_Items = "Android_Android_Transfer_Items";
    //Android_Android传输结果
    public static String Android_Android_Result = "Android_Android_Result";
    //Android_Android传输结果的项
    public static String Android_Android_Result_Items = "Android_Android_Result_Items";

    //Al_II传输时间
    public static String Android_iOS_Transfer_Time = "Android_iOS_Transfer_Time";
    //Al_II成功个数
    public static String Android_iOS_Transfer_Success = "Android_iOS_Transfer_Success";
    //Al_II失败个数
    public static String Android_iOS_Transfer_Fail = "Android_iOS_Transfer_Fail";
    //Al_II传输失败的错误码
    public static String Android_iOS_Transfer_Fail_Code = "Android_iOS_Transfer_Fail_Code";
    //Al_II传输失败的消息描述
    public static String Android_iOS_Transfer_Fail_Msg = "Android_iOS_Transfer_Fail_Msg";
    //Al_II传输数据源大小
    public static String Android_iOS_Transfer_Total_Size = "Android_iOS_Transfer_Total_Size";
    //Al_II传输的每个项分组，即数量在后，还需改成xxx的形式 Android_Android_Transfer_Items
    public static String Android_iOS_Transfer_Items = "Android_iOS_Transfer_Items";
    //Al_II传输结果
    public static String Android_iOS_Result = "Android_iOS_Result";
    //Al_II传输结果的项
    public static String Android_iOS_Result_Items = "Android_iOS_Result_Items";

    //传输完成的proparty
    public static String APP_Success_Amount = "APP_Success_Amount";
    /**
     * These are written APP in upper case, unlike App_Size and App_Amount below, and the case is
     * part of the emitted string.
     */
    public static String APP_Fail_Amount = "APP_Fail_Amount";

    /**
     * Android_Permission and Android_Permission_Done are separate strings for showing the
     * permission guide and finishing it.
     */
    public static String Android_Permission = "Android_Permission";
    //权限开启引导页 done
    public static String Android_Permission_Done = "Android_Permission_Done";

    //app
    public static String App_Select_All = "App_Select_All";
    /**
     * App has only Size and Amount keys plus Select_All, with no success or failure counts of its
     * own apart from the APP_ keys above.
     */
    public static String App_Size = "App_Size";
    public static String App_Amount = "App_Amount";

    //Photos
    public static String Enter_Photo_Album_Page = "Enter_Photo_Album_Page";
    /**
     * Photos uses eleven suffixes: Select_All, Begin, Complete_Success and Complete_Fail (each
     * with Size and Amount), plain Size and Amount, then Success_Amount and Fail_Amount.
     */
    public static String Photos_Select_All = "Photos_Select_All";
    /**
     * Begin keys hold values taken before a transfer and Complete keys hold values after it, so
     * both sides of one run can be compared.
     */
    public static String Photos_Begin_Size = "Photos_Begin_Size";
    public static String Photos_Begin_Amount = "Photos_Begin_Amount";
    public static String Photos_Complete_Success_Size = "Photos_Complete_Success_Size";
    public static String Photos_Complete_Success_Amount = "Photos_Complete_Success_Amount";
    public static String Photos_Complete_Fail_Size = "Photos_Complete_Fail_Size";
    public static String Photos_Complete_Fail_Amount = "Photos_Complete_Fail_Amount";
    /**
     * Plain Size and Amount sit beside the Begin and Complete pairs as different strings, so a
     * caller has to pick one form on purpose.
     */
    public static String Photos_Size = "Photos_Size";
    public static String Photos_Amount = "Photos_Amount";
    public static String Photos_Success_Amount = "Photos_Success_Amount";
    public static String Photos_Fail_Amount = "Photos_Fail_Amount";

    //Calendar
    public static String Calendar_Select_All = "Calendar_Select_All";
    /**
     * Calendar repeats the eleven Photos suffixes exactly, so code that builds a key from a
     * category name and a suffix finds a match for each one.
     */
    public static String Calendar_Begin_Size = "Calendar_Begin_Size";
    public static String Calendar_Begin_Amount = "Calendar_Begin_Amount";
    public static String Calendar_Complete_Success_Size = "Calendar_Complete_Success_Size";
    public static String Calendar_Complete_Success_Amount = "Calendar_Complete_Success_Amount";
    public static String Calendar_Complete_Fail_Size = "Calendar_Complete_Fail_Size";
    public static String Calendar_Complete_Fail_Amount = "Calendar_Complete_Fail_Amount";
    public static String Calendar_Size = "Calendar_Size";
    public static String Calendar_Amount = "Calendar_Amount";
    public static String Calendar_Success_Amount = "Calendar_Success_Amount";
    public static String Calendar_Fail_Amount = "Calendar_Fail_Amount";

    //Contact
    public static String Contact_Select_All = "Contact_Select_All";
    /**
     * Contact repeats the same eleven suffixes as Photos and Calendar.
     */
    public static String Contact_Begin_Size = "Contact_Begin_Size";
    public static String Contact_Begin_Amount = "Contact_Begin_Amount";
    public static String Contact_Complete_Success_Size = "Contact_Complete_Success_Size";
    public static String Contact_Complete_Success_Amount = "Contact_Complete_Success_Amount";
    public static String Contact_Complete_Fail_Size = "Contact_Complete_Fail_Size";
    public static String Contact_Complete_Fail_Amount = "Contact_Complete_Fail_Amount";
    public static String Contact_Size = "Contact_Size";
    public static String Contact_Amount = "Contact_Amount";
    public static String Contact_Success_Amount = "Contact_Success_Amount";
    public static String Contact_Fail_Amount = "Contact_Fail_Amount";

    /**
     * This is the video twin of Enter_Photo_Album_Page; Video_Select_All sits just below it with
     * the other select-all keys.
     */
    public static String Enter_Video_Album_Page = "Enter_Video_Album_Page";
    //一些界面可多选的按钮
    public static String Video_Select_All = "Video_Select_All";
    /**
     * Files and Music have a Select_All key but no Begin or Complete keys, unlike Photos, Calendar
     * and Contact.
     */
    public static String Files_Select_All = "Files_Select_All";
    public static String Music_Select_All = "Music_Select_All";

    /**
     * Files, Music and Video share one four-key shape: Size, Amount, Success_Amount and
     * Fail_Amount.
     */
    public static String Files_Size = "Files_Size";
    public static String Files_Amount = "Files_Amount";
    public static String Files_Success_Amount = "Files_Success_Amount";
    public static String Files_Fail_Amount = "Files_Fail_Amount";

    /**
     * Same four suffixes as Files, so Music keys can be swapped for Files keys by changing only
     * the prefix.
     */
    public static String Music_Size = "Music_Size";
    public static String Music_Amount = "Music_Amount";
    public static String Music_Success_Amount = "Music_Success_Amount";
    public static String Music_Fail_Amount = "Music_Fail_Amount";

    //视频
    public static String Video_Size = "Video_Size";
    /**
     * Video completes the four-key shape shared with Files and Music.
     */
    public static String Video_Amount = "Video_Amount";
    public static String Video_Success_Amount = "Video_Success_Amount";
    public static String Video_Fail_Amount = "Video_Fail_Amount";

}
