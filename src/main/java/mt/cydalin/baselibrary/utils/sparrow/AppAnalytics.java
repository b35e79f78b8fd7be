/*
 * Supplies analytics event names and their parameter strings as public static String fields of a
 * single class that has no methods, constructors or other state, so callers read each value
 * directly as AppAnalytics.Name. Fields are grouped under numbered section notes, and related
 * names sit together, typically an event, its _Result name, then _Success, _Fail, _Fail_Code and
 * _Fail_Msg. Most fields hold a string equal to their own name, but several nested names drop
 * their prefix in the stored text, and two pairs of fields hold identical text. Because none is
 * final, they are not compile-time constants: they cannot be switch case labels, and every read
 * returns the field's current value.
 */
package mt.cydalin.baselibrary.utils.sparrow;

/**
 * 数据埋点记录类
 */
public class AppAnalytics {
    /**
     * 0 APP基础事件
     */
    public static String App_Open = "App_Open";                                                                               // APP打开
    /**
     * The stored text uses a lowercase "quit", unlike the capitalised "Open" of App_Open;
     * String.equals is case-sensitive, so "App_Quit" would not match this value.
     */
    public static String App_quit = "App_quit";                                                                               // APP退出
    /**
     * These are three separate open names; the class only stores their strings and holds no
     * counter, so nothing here decides which of First_Open, Second_Time or Third_Time applies to a
     * given launch.
     */
    public static String First_Open = "First_Open";                                                                           // APP第一次打开
    public static String Second_Time = "Second_Time";                                                                         // APP二次打开
    public static String Third_Time = "Third_Time";                                                                           // APP三次及以上打开
    /**
     * Holds the event name only; no launch-type values are declared beside it, unlike
     * Verify_Fail_Type, whose shortened Fail_SMS and Fail_Voice names follow it.
     */
    public static String Launch = "Launch";                                                                                   // APP启动方式
    public static String App_Authorize = "App_Authorize";                                                                     // App权限通知
    /**
     * The A/B names keep the full base string in their values, so App_ABTest_Flag_A stores
     * "App_ABTest_Flag_A" rather than a bare "A"; the same holds for the _UI pair below.
     */
    public static String App_ABTest_Flag = "App_ABTest_Flag";                                                                 // Sign权限AB测交互
    public static String App_ABTest_Flag_A = "App_ABTest_Flag_A";                                                             // Sign权限AB测交互_A
    public static String App_ABTest_Flag_B = "App_ABTest_Flag_B";                                                             // Sign权限AB测交互_B
    public static String App_ABTest_Flag_UI = "App_ABTest_Flag_UI";                                                           // Sign页面UI埋点
    public static String App_ABTest_Flag_UI_A = "App_ABTest_Flag_UI_A";                                                       // Sign页面UI埋点_A
    public static String App_ABTest_Flag_UI_B = "App_ABTest_Flag_UI_B";                                                       // Sign页面UI埋点_B
    public static String View_Guide = "View_Guide";                                                                           // 壁纸指引_查看指引
    public static String Click_Desktop = "Click_Desktop";                                                                     // 壁纸指引_点击桌面
    public static String Quit = "Quit";                                                                                       // 壁纸指引_遗留错误
    public static String Authorized_Guide_Page = "Authorized_Guide_Page";                                                     // 授权指引页
    /**
     * Value equals its name; it shares the "Click_" prefix with every click name here, so a prefix
     * test on "Click_" alone cannot tell them apart.
     */
    public static String Click_Authorize = "Click_Authorize";
    public static String Click_Start = "Click_Start";                                                                         // 首页_开始转移
    /**
     * Distinct from Click_Start even though both end in "Start":
     * "Click_Home_Start".startsWith("Click_Start") is false, so code matching one never catches
     * the other.
     */
    public static String Click_Home_Start = "Click_Home_Start";
    public static String Click_Wutsappervip = "Click_Wutsappervip";                                                           // 广告页_点击跳转
    public static String Click_MT_com = "Click_MT_com";                                                                       // 横幅广告页_点击跳转
    public static String Click_OTG = "Click_OTG";                                                                             // 首页_点击OTG按钮
    public static String Enter_Backup_Page = "Enter_Backup_Page";                                                             // 首页_进入备份页
    public static String Start_Judgment_WhatsApp = "Start_Judgment_WhatsApp";                                                 // 首页_开始判断WhatsApp存在
    public static String Enter_Backup_Page_Desktop = "Enter_Backup_Page_Desktop";                                             // 首页_进入桌面备份页_Desktop
    public static String Click_Start_Backup_Desktop = "Click_Start_Backup_Desktop";                                           // 首页_点击开始备份Desktop
    /**
     * Pairs with Click_Start_Backup_Desktop above; both keep "_Desktop" at the end of the string,
     * and the trial forms below append "_Trial" after it.
     */
    public static String Click_Back_Backup_Desktop = "Click_Back_Backup_Desktop";
    public static String Enter_Backup_Page_Trial = "Enter_Backup_Page_Trial";                                                 // 首页_进入试备份页
    public static String Click_Trial = "Click_Trial";                                                                         // 首页_点击试备份按钮
    public static String Enter_Backup_Page_Desktop_Trial = "Enter_Backup_Page_Desktop_Trial";                                 // 首页_进入桌面试备份页_Desktop
    public static String Click_Start_Backup_Desktop_Trial = "Click_Start_Backup_Desktop_Trial";                              // 首页_点击开始试备份Desktop
    /**
     * Built as the non-trial value plus "_Trial": Click_Back_Backup_Desktop becomes
     * "Click_Back_Backup_Desktop_Trial", the same way Enter_Backup_Page_Desktop_Trial and
     * Click_Start_Backup_Desktop_Trial relate to their non-trial names.
     */
    public static String Click_Back_Backup_Desktop_Trial = "Click_Back_Backup_Desktop_Trial";
    public static String Enter_whatsapp_Data_Page = "Enter_whatsapp_Data_Page";                                              // 首页_进入数据显示页
    public static String Enter_OTG_Choose_Page = "Enter_OTG_Choose_Page";                                                    // 首页_进入OTG连接类型选择页
    public static String OTG_Choose = "OTG_Choose";                                                                          // 首页_OTG连接类型选择
    public static String Click_Next = "Click_Next";                                                                          // OTG连接_进入下一步
    public static String Enter_LogIn_Page = "Enter_LogIn_Page";                                                              // OTG连接_进入登录页面
    public static String Send_Code_Type = "Send_Code_Type";                                                                  // OTG连接_发送验证码
    /**
     * Sending_Method and the Send_ names that follow have no notes of their own; by placement they
     * sit under Send_Code_Type, with Send_Code_Result followed by its success and failure strings.
     */
    public static String Sending_Method = "Sending_Method";
    public static String Send_Code_Result = "Send_Code_Result";
    /**
     * Send_Success, Send_Fail, Send_Fail_Code and Send_Fail_Msg keep their full text, so unlike
     * the Sign_Done group each value still begins with "Send_".
     */
    public static String Send_Success = "Send_Success";
    public static String Send_Fail = "Send_Fail";
    public static String Send_Fail_Code = "Send_Fail_Code";
    public static String Send_Fail_Msg = "Send_Fail_Msg";
    public static String Click_Cancel = "Click_Cancel";                                                                      // OTG连接_取消发送验证码
    public static String Click_Next_Number = "Click_Next_Number";                                                            // OTG连接_输入电话号码点击下一步
    public static String Verify_Code_Type = "Verify_Code_Type";                                                              // OTG连接_验证验证码
    /**
     * Verify_SMS and Verify_Voice keep the "Verify_" prefix in their values, while the
     * failure-type strings below drop it, so the two families share no common text prefix.
     */
    public static String Verify_SMS = "Verify_SMS";
    public static String Verify_Voice = "Verify_Voice";
    public static String Verify_Code_Result = "Verify_Code_Result";
    public static String Verify_Fail_Type = "Verify_Fail_Type";
    /**
     * The Java name carries the Verify_Fail_Type prefix, but the stored string is only "Fail_SMS";
     * anything comparing recorded text must use "Fail_SMS", and a text search for
     * "Verify_Fail_Type" will not find this value.
     */
    public static String Verify_Fail_Type_Fail_SMS = "Fail_SMS";
    /**
     * Same pattern as the SMS case: the name is Verify_Fail_Type_Fail_Voice, the value is
     * "Fail_Voice".
     */
    public static String Verify_Fail_Type_Fail_Voice = "Fail_Voice";
    /**
     * Verify_Fail_Code and Verify_Fail_Msg keep their prefix, so within the verification failure
     * group only the two type values are shortened.
     */
    public static String Verify_Fail_Code = "Verify_Fail_Code";
    public static String Verify_Fail_Msg = "Verify_Fail_Msg";
    public static String Click_Next_Key = "Click_Next_Key";                                                                   // OTG连接_输入验证码点击下一步
    public static String Verify_TwoStep = "Verify_TwoStep";                                                                   // OTG连接_二步验证
    /**
     * The value keeps the Verify_TwoStep text with "_Result" appended, the same suffix rule as
     * Verify_Code_Result and Send_Code_Result.
     */
    public static String Verify_TwoStep_Result = "Verify_TwoStep_Result";
    public static String Click_Next_Login = "Click_Next_Login";                                                               // OTG连接_输入密码点击下一步
    public static String Confirm_Ppopup_Page = "Confirm_Ppopup_Page";                                                         // OTG连接_进入二次确认弹窗
    /**
     * Stores "Click_Sign", the same text as the Click_Sign field declared at the end of the
     * Android section; the two fields are different Java names for one string, so a recorded
     * "Click_Sign" cannot show which field supplied it.
     */
    public static String Confirm_Ppopup_Page_Click_Sign = "Click_Sign";                                                       // OTG连接_二次确认弹窗_点击Sign
    /**
     * Stores "Click_Buy_Now", identical to the Click_Buy_Now field; as with the sign pair,
     * equals() treats both as the same name.
     */
    public static String Confirm_Ppopup_Page_Click_Buy_Now = "Click_Buy_Now";                                                 // OTG连接_二次确认弹窗_点击Buy_Now
    /**
     * The name carries the popup prefix but the value is just "Select_Done".
     */
    public static String Confirm_Ppopup_Page_Select_Done = "Select_Done";                                                     // OTG连接_二次确认弹窗_选择不在提醒
    public static String Sign_Page = "Sign_Page";                                                                             // Sign页面
    /**
     * The value is the shortened "Subscribed_Sign"; the Sign_Page prefix exists only in the Java
     * name, and the same holds for the Home_Sign field below.
     */
    public static String Sign_Page_Subscribed_Sign = "Subscribed_Sign";                                                       // sign页面_Sign_Windows_Version
    public static String Go_To_Purchase = "Go_To_Purchase";                                                                   // sign页面_去购买
    public static String Sign_Page_Home_Sign = "Home_Sign";                                                                   // HomePage _Sign
    /**
     * Sign_Done heads a group whose member values drop the "Sign_Done_" prefix:
     * Sign_Done_Sign_Fail_Code stores "Sign_Fail_Code", not "Sign_Done_Sign_Fail_Code".
     */
    public static String Sign_Done = "Sign_Done";
    public static String Sign_Done_Sign_Success = "Sign_Success";
    public static String Sign_Done_Sign_Fail = "Sign_Fail";
    public static String Sign_Done_Sign_Fail_Code = "Sign_Fail_Code";
    public static String Sign_Done_Sign_Fail_Msg = "Sign_Fail_Msg";
    /**
     * The value matches its name; it sits before Start_Connect, but the class imposes no order on
     * when either is used.
     */
    public static String Enter_Connect_Page = "Enter_Connect_Page";
    public static String Start_Connect = "Start_Connect";                                                                     // OTG连接_开始连接
    public static String WSID_Behaviour = "WSID_Behaviour";                                                                   // OTG连接_连接行为
    public static String Desktop_Behaviour = "Desktop_Behaviour";                                                             // Desktop连接_连接行为
    public static String Send_Voice = "Send_Voice";                                                                          // OTG连接_发送语音
    public static String Trial_Start_Transfer = "Trial_Start_Transfer";                                                        // OTG连接_试转移开始转移
    public static String Click_Start_Transfer = "Click_Start_Transfer";                                                        // OTG连接_点击开始转移
    public static String Connect_Result = "Connect_Result";                                                                   // OTG连接_连接结果
    /**
     * Connect_Success through Connect_Fail_Msg follow the full-prefix pattern, each value starting
     * with "Connect_".
     */
    public static String Connect_Success = "Connect_Success";
    public static String Connect_Fail = "Connect_Fail";
    public static String Connect_Fail_Code = "Connect_Fail_Code";
    public static String Connect_Fail_Msg = "Connect_Fail_Msg";
    /**
     * Connect_Done and its two companions keep full text; Connect_Done_iOS ends in a lowercase "i"
     * followed by "OS", and equals() needs that exact casing.
     */
    public static String Connect_Done = "Connect_Done";
    public static String Connect_Done_Result = "Connect_Done_Result";
    public static String Connect_Done_iOS = "Connect_Done_iOS";
    public static String Clcik_OTG_Guide = "Clcik_OTG_Guide";                                                                 // OTG连接_点击OTG指引
    /**
     * The name says Authorized_Transfer_Time but the value is only "Transfer_Time", so the
     * "Authorized_" text never appears for this entry.
     */
    public static String Authorized_Transfer_Time = "Transfer_Time";
    public static String Authorized_Restore_Five_Battery = "Authorized_Restore_Five_Battery";                                          // Iphone连接_已授权开始恢复备份及恢复时的内存、电量
    public static String Backup_Done = "Backup_Done";                                                                            // Iphone连接_已授权高级备份步骤完成
    public static String Trial_Completed = "Trial_Completed";                                                                    // Iphone连接_已授权试转移及转移请求转移结果
    /**
     * Unlike the Sign_Done group, every Trial_Completed_Result member keeps the full prefix;
     * Trial_Completed_Result_Fail_Click stores exactly that text.
     */
    public static String Trial_Completed_Result = "Trial_Completed_Result";
    public static String Trial_Completed_Result_Success = "Trial_Completed_Result_Success";
    public static String Trial_Completed_Result_Success_Click = "Trial_Completed_Result_Success_Click";
    public static String Trial_Completed_Result_Fail = "Trial_Completed_Result_Fail";
    public static String Trial_Completed_Result_Fail_Click = "Trial_Completed_Result_Fail_Click";
    /**
     * Trial_Generate_Backup_Result and its members use the _Success, _Fail, _Fail_Code and
     * _Fail_Msg suffix set, and the Trial_Restore names below repeat the same shape.
     */
    public static String Trial_Generate_Backup_Result = "Trial_Generate_Backup_Result";
    public static String Trial_Generate_Backup_Success = "Trial_Generate_Backup_Success";
    public static String Trial_Generate_Backup_Fail = "Trial_Generate_Backup_Fail";
    public static String Trial_Generate_Backup_Fail_Code = "Trial_Generate_Backup_Fail_Code";
    public static String Trial_Generate_Backup_Fail_Msg = "Trial_Generate_Backup_Fail_Msg";
    public static String Trial_Restore_Result = "Trial_Restore_Result";
    public static String Trial_Restore_Success = "Trial_Restore_Success";
    public static String Trial_Restore_Fail = "Trial_Restore_Fail";
    public static String Trial_Restore_Fail_Code = "Trial_Restore_Fail_Code";
    public static String Trial_Restore_Fail_Msg = "Trial_Restore_Fail_Msg";
    public static String Authorized_Completed = "Authorized_Completed";                                                            // Iphone连接_已授权正式转移步骤完成及请求生成备份等结果
    /**
     * Authorized_Completed_Result mirrors the trial completion group name for name, with
     * "Authorized_" in place of "Trial_".
     */
    public static String Authorized_Completed_Result = "Authorized_Completed_Result";
    public static String Authorized_Completed_Result_Success = "Authorized_Completed_Result_Success";
    public static String Authorized_Completed_Result_Success_Click = "Authorized_Completed_Result_Success_Click";
    public static String Authorized_Completed_Result_Fail = "Authorized_Completed_Result_Fail";
    public static String Authorized_Completed_Result_Fail_Click = "Authorized_Completed_Result_Fail_Click";
    /**
     * Backup_Completed_Time, _Capacity, _Size and _ExternalSD are declared right after
     * Backup_Completed and extend its text with a suffix; each value equals its name.
     */
    public static String Backup_Completed = "Backup_Completed";
    public static String Backup_Completed_Time = "Backup_Completed_Time";
    public static String Backup_Completed_Capacity = "Backup_Completed_Capacity";
    public static String Backup_Completed_Size = "Backup_Completed_Size";
    public static String Backup_Completed_ExternalSD = "Backup_Completed_ExternalSD";
    public static String Authorized_Allow = "Authorized_Allow";                                                                     // Iphone连接_已授权弹窗点击Allow
    /**
     * The prefix here is "Authorize_", not "Authorized_": a startsWith("Authorized_") test fails
     * for Authorize_Transfer and Authorize_Transfer_Trial.
     */
    public static String Authorize_Transfer = "Authorize_Transfer";
    public static String Authorize_Transfer_Trial = "Authorize_Transfer_Trial";
    public static String Authorized_Interruption_Trial = "Authorized_Interruption_Trial";                                             // Iphone连接_已授权弹窗点击重新试转移
    public static String Authorized_Interruption = "Authorized_Interruption";                                                       // Iphone连接_已授权弹窗点击放弃
    /**
     * "Percentage_progress" mixes case, so the exact stored string is
     * "Authorized_Interruption_Percentage_progress".
     */
    public static String Authorized_Interruption_Percentage_progress = "Authorized_Interruption_Percentage_progress";
    public static String Authorized_Restore_Backup_Done = "Authorized_Restore_Backup_Done";
    public static String Authorized_Start_Restore_Backup = "Authorized_Start_Restore_Backup";
    public static String Authorized_Generate_Backup_Prepare_Process = "Authorized_Generate_Backup_Prepare_Process";                                 // Iphone连接_已授权各个步骤及耗时
    public static String Authorized_Generate_Backup_Done = "Authorized_Generate_Backup_Done";
    /**
     * Authorized_Restore_Result and its members keep full text, with
     * Authorized_Restore_Success_Duration adding a duration name on the success side.
     */
    public static String Authorized_Restore_Result = "Authorized_Restore_Result";
    public static String Authorized_Restore_Success = "Authorized_Restore_Success";
    public static String Authorized_Restore_Success_Duration = "Authorized_Restore_Success_Duration";
    public static String Authorized_Restore_Fail = "Authorized_Restore_Fail";
    public static String Authorized_Restore_Fail_Code = "Authorized_Restore_Fail_Code";
    public static String Authorized_Restore_Fail_Msg = "Authorized_Restore_Fail_Msg";
    /**
     * Another shortened value: the name sits under Authorized_Restore_Fail_Msg, but the string is
     * "Return_Forty".
     */
    public static String Authorized_Restore_Fail_Msg_Return_Forty = "Return_Forty";
    /**
     * Shortened like the entry above; the stored text is "Click_Iphone_Restart_OK".
     */
    public static String Authorized_Restore_Fail_Msg_Click_Iphone_Restart_OK = "Click_Iphone_Restart_OK";

    public static String Authorized_Start_Generate_Backup = "Authorized_Start_Generate_Backup";                                      // Iphone连接_已授权开始处理高级备份至桌面
    public static String Authorized_Generate_Backup_Result = "Authorized_Generate_Backup_Result";                                  // Iphone连接_已授权已授权处理高级备份至桌面结果
    /**
     * Size names come in generate and restore forms:
     * Authorized_Generate_Backup_Success_Entirety_Size has the restore counterpart
     * Authorized_Restore_Backup_Success_Entirety_Size, and likewise for the attachment and DB
     * sizes.
     */
    public static String Authorized_Generate_Backup_Success = "Authorized_Generate_Backup_Success";
    public static String Authorized_Generate_Backup_Success_Entirety_Size = "Authorized_Generate_Backup_Success_Entirety_Size";
    public static String Authorized_Generate_Backup_Success_Attachment_Size = "Authorized_Generate_Backup_Success_Attachment_Size";
    public static String Authorized_Restore_Backup_Success_Entirety_Size = "Authorized_Restore_Backup_Success_Entirety_Size";
    public static String Authorized_Restore_Backup_Success_Attachment_Size = "Authorized_Restore_Backup_Success_Attachment_Size";
    public static String Authorized_Generate_Backup_Success_DB_Size = "Authorized_Generate_Backup_Success_DB_Size";                  // Iphone连接_已授权已授权处理高级备份至桌面结果_数据库大小
    public static String Authorized_Restore_Backup_Success_DB_Size = "Authorized_Restore_Backup_Success_DB_Size";
    public static String Authorized_Generate_Backup_Success_Size = "Authorized_Generate_Backup_Success_Size";
    /**
     * The restore and generate consumption names share the "Aower_Consumption" ending; a lookup
     * must use that exact text.
     */
    public static String Authorized_Restore_Backup_Success_Aower_Consumption = "Authorized_Restore_Backup_Success_Aower_Consumption";
    public static String Authorized_Generate_Backup_Success_Aower_Consumption = "Authorized_Generate_Backup_Success_Aower_Consumption";
    /**
     * This is the duration name for the generate path; the restore path has its own
     * Authorized_Restore_Success_Duration, a different string.
     */
    public static String Authorized_Generate_Backup_Success_Duration = "Authorized_Generate_Backup_Success_Duration";
    /**
     * Failure names for backup generation keep full text, so Authorized_Generate_Backup_Fail_Code
     * stores exactly that.
     */
    public static String Authorized_Generate_Backup_Fail = "Authorized_Generate_Backup_Fail";
    public static String Authorized_Generate_Backup_Fail_Code = "Authorized_Generate_Backup_Fail_Code";
    public static String Authorized_Generate_Backup_Fail_Msg = "Authorized_Generate_Backup_Fail_Msg";
    /**
     * Trial variants append "_Trial" as the last part: Authorized_Start_Generate_Backup becomes
     * Authorized_Start_Generate_Backup_Trial.
     */
    public static String Authorized_Start_Generate_Backup_Trial = "Authorized_Start_Generate_Backup_Trial";
    public static String Authorized_Generate_Backup_Done_Trial = "Authorized_Generate_Backup_Done_Trial";                              // Iphone连接_已授权试请求转移后的结果相关信息
    public static String Authorized_Generate_Backup_Prepare_Process_Trial = "Authorized_Generate_Backup_Prepare_Process_Trial";
    /**
     * When both qualifiers apply, "_Desktop" comes before "_Trial": the value is
     * "Authorized_Generate_Backup_Done_Desktop_Trial", and no "_Trial_Desktop" ordering appears in
     * this class.
     */
    public static String Authorized_Generate_Backup_Done_Desktop_Trial = "Authorized_Generate_Backup_Done_Desktop_Trial";
    public static String Authorized_Generate_Backup_Done_Success_Desktop_Trial = "Authorized_Generate_Backup_Done_Success_Desktop_Trial";
    public static String Authorized_Restore_Backup_Done_Trial = "Authorized_Restore_Backup_Done_Trial";
    public static String Authorized_Restore_Backup_Done_Success_Trial = "Authorized_Restore_Backup_Done_Success_Trial";
    public static String Authorized_Start_Restore_Backup_Trial = "Authorized_Start_Restore_Backup_Trial";
    /**
     * These are the desktop forms without the trial suffix;
     * Authorized_Generate_Backup_Done_Success_Desktop places "_Success" before "_Desktop".
     */
    public static String Authorized_Generate_Backup_Done_Desktop = "Authorized_Generate_Backup_Done_Desktop";
    public static String Authorized_Generate_Backup_Done_Success_Desktop = "Authorized_Generate_Backup_Done_Success_Desktop";
    public static String Authorized_Restore_Backup_Done_Success = "Authorized_Restore_Backup_Done_Success";

    /**
     * This is the plain success name for the generate step; with the desktop and desktop-trial
     * forms above, three success variants of that step exist.
     */
    public static String Authorized_Generate_Backup_Done_Success = "Authorized_Generate_Backup_Done_Success";
    /**
     * Authorized_Start_Generate_Backup_Desktop and its _Trial form follow the same "_Desktop" then
     * "_Trial" order.
     */
    public static String Authorized_Start_Generate_Backup_Desktop = "Authorized_Start_Generate_Backup_Desktop";
    public static String Authorized_Start_Generate_Backup_Desktop_Trial = "Authorized_Start_Generate_Backup_Desktop_Trial";
    /**
     * The name is upper case, but the value is the mixed-case "Desktop_Restore_Success"; it also
     * differs from Desktop_Restore_Result_Restore_Success, whose value is "Restore_Success", so
     * the two are not interchangeable.
     */
    public static String DESKTOP_RESTORE_SUCCESS = "Desktop_Restore_Success";
    /**
     * Likewise "Desktop_Restore_Fail" differs from the "Restore_Fail" value of
     * Desktop_Restore_Result_Restore_Fail.
     */
    public static String DESKTOP_RESTORE_FAIL = "Desktop_Restore_Fail";


    // 非授权连接安卓手机
    public static String Start_Decrypt_14 = "Start_Decrypt_14";                                                                  // Android连接_已签名开始解密14
    /**
     * Numbered names keep the digits in the text: "Decrypt_14_Done" places the number between
     * "Decrypt" and "Done", while Start_Decrypt_14 puts it last.
     */
    public static String Decrypt_14_Done = "Decrypt_14_Done";                                                                  // Android连接_已签名14解密完成
    public static String Start_Decrypt = "Start_Decrypt";                                                                      // Android连接_已签名开始解密
    public static String Decrypt_Result = "Decrypt_Result";                                                                    // Android连接_已签名解密结果
    /**
     * Decrypt_Success carries a duration name, and the failure side uses Decrypt_Fail_Reason
     * rather than the _Fail_Code and _Fail_Msg pair used by the Send_, Connect_ and Purchase_
     * groups.
     */
    public static String Decrypt_Success = "Decrypt_Success";
    public static String Decrypt_Success_Duration = "Decrypt_Success_Duration";
    public static String Decrypt_Fail = "Decrypt_Fail";
    public static String Decrypt_Fail_Reason = "Decrypt_Fail_Reason";
    public static String Start_Generate_AttachmentDB = "Start_Generate_AttachmentDB";                                             // Android连接_已签名开始生成数据库及附件
    public static String Generate_AttachmentDB_Done = "Generate_AttachmentDB_Done";                                             // Android连接_已签名数据库及附件生成完成
    public static String Generate_Backup_DB = "Generate_Backup_DB";
    public static String Generate_Result = "Generate_Result";                                                                  // Android连接_已签名生成结果
    /**
     * This is the duration name for the generate step, in the same _Success_Duration form as
     * Decrypt_Success_Duration and Download_Success_Duration.
     */
    public static String Generate_Success_Duration = "Generate_Success_Duration";
    public static String Start_Download = "Start_Download";                                                                    // Android连接_已签名开始下载WhatsApp应用
    public static String Download_Done = "Download_Done";                                                                      // Android连接_已签名WhatsApp应用规定时间内下载完成
    public static String Download_Result = "Download_Result";                                                                  // Android连接_已签名WhatsApp应用下载结果
    /**
     * Download_Success, Download_Fail and Download_Type are declared under Download_Result, and
     * each value equals its name.
     */
    public static String Download_Success = "Download_Success";
    public static String Download_Success_Duration = "Download_Success_Duration";
    public static String Download_Fail = "Download_Fail";
    public static String Download_Type = "Download_Type";
    /**
     * The value equals its name; it shares the "Start_Judgment_" prefix with
     * Start_Judgment_WhatsApp and Start_Judgment_FindMy.
     */
    public static String Start_Judgment_Capacity = "Start_Judgment_Capacity";                                                    // Android连接_已签名开始请求手机容量判断
    /**
     * The value is full text; it is declared after the download names but belongs to no _Result
     * group.
     */
    public static String Secondary_Transmission_Error = "Secondary_Transmission_Error";                                               // 其他转移失败 正式转移后二次链接请求转移失败


    /**
     * Holds the same text as Confirm_Ppopup_Page_Click_Sign; either field can be read to get
     * "Click_Sign".
     */
    public static String Click_Sign = "Click_Sign";                                                        // 免费转移_点击sign按钮
    /**
     * Holds the same text as Confirm_Ppopup_Page_Click_Buy_Now; it is distinct from
     * Click_Buy_Now_In_HangUp and No_Trail_Click_Buy, which are different strings.
     */
    public static String Click_Buy_Now = "Click_Buy_Now";                                                  // 免费转移_点击购买按钮


    /**
     * 1 埋点事件反馈
     */
    public static String Feedback_Page = "Feedback_Page";                                                                     // 交互反馈页
    public static String Feedback_Submit = "Feedback_Submit";                                                                   // 交互反馈提交
    /**
     * Feedback_Result, Feedback_Success and Feedback_Fail form a result group without code or
     * message names; the values keep the "Feedback_" prefix.
     */
    public static String Feedback_Result = "Feedback_Result";
    public static String Feedback_Success = "Feedback_Success";
    public static String Feedback_Fail = "Feedback_Fail";

    /**
     * 2 iOS生成备份步骤
     */

    public static String Authorize_Judgment = "Authorize_Judgment";                                                                 // 授权阶段判断
    public static String Purchase_Judgment = "Purchase_Judgment";                                                                  // 购买阶段判断
    /**
     * Purchase_Result heads the success and failure names declared after the hang-up click name,
     * and Purchase_Success_Type sits on the success side.
     */
    public static String Purchase_Result = "Purchase_Result";                                                                   // 购买结果
    public static String Click_Buy_Now_In_HangUp = "Click_Buy_Now_In_HangUp";                                                         // 挂断弹窗点击购买按钮

    public static String Purchase_Success = "Purchase_Success";
    public static String Purchase_Success_Type = "Purchase_Success_Type";                                                       // subsciption / purchase状态
    /**
     * It is grouped with the purchase names yet named under Sign_Done; its value is
     * "User_purchase", with a lowercase "p".
     */
    public static String Sign_Done_User_purchase = "User_purchase";
    /**
     * Purchase_Fail, Purchase_Fail_Code and Purchase_Fail_Msg keep full text, matching the Send_
     * and Connect_ failure groups.
     */
    public static String Purchase_Fail = "Purchase_Fail";
    public static String Purchase_Fail_Code = "Purchase_Fail_Code";
    public static String Purchase_Fail_Msg = "Purchase_Fail_Msg";
    public static String HangUp_Purchase_Window = "HangUp_Purchase_Window";                                                       // 会话挂断弹窗
    public static String If_Authorized = "If_Authorized";                                                                         // 判断是否已授权
    public static String Current_Path = "Current_Path";
    public static String Choose_Connection_Method = "Choose_Connection_Method";                                                     // 用户选择连接方式
    /**
     * Choose_Done follows Choose_Connection_Method, and both values equal their names.
     */
    public static String Choose_Done = "Choose_Done";
    /**
     * The USB request and permission names differ only after "Connect_Usb_Device_";
     * "Permission_OK" ends in an upper-case "OK".
     */
    public static String Connect_Usb_Device_Request = "Connect_Usb_Device_Request";
    public static String Connect_Usb_Device_Permission_OK = "Connect_Usb_Device_Permission_OK";

    /**
     * 3 iOS恢复备份步骤
     */
    public static String iOS_Capacity_Judgment = "iOS_Capacity_Judgment";                                                               // iphone剩余容量判断
    public static String iOS_Device_Capacity = "iOS_Device_Capacity";                                                             // iphone总容量
    public static String iOS_Device_Remaining_Capacity = "iOS_Device_Remaining_Capacity";                                              // iphone剩余容量
    public static String iOS_Device_Model = "iOS_Device_Model";                                                                    //iphone型号
    public static String iOS_Device_System_Version = "iOS_Device_System_Version";                                                           //iphone系统版本号
    /**
     * Device_Connect reverses the word order of Connect_ names such as Connect_Result, so a
     * "Connect_" prefix test does not match it.
     */
    public static String Device_Connect = "Device_Connect";
    /**
     * Click_Completed is distinct from Backup_Completed and the _Completed_Result names; of these,
     * only this one begins with "Click_".
     */
    public static String Click_Completed = "Click_Completed";

    /**
     * 4 Android生成备份步骤
     */
    public static String Backup_Type_Within_Two_Hour = "Within_Two_Hour";                                                       // 2小时内进入
    /**
     * The three backup-type values drop the "Backup_Type_" prefix, so Backup_Type_Within_Two_Hour
     * stores "Within_Two_Hour"; they also differ from the Backup_Type field, whose value is
     * "Backup_Type".
     */
    public static String Backup_Type_Without_Two_Hour = "Without_Two_Hour";                                                      // 2小时外进入
    public static String Backup_Type_NO_Backup = "NO_Backup";                                                                  // 首次进入
    /**
     * Without_Two_Hour_Page keeps its full text, but the next field under the same prefix stores
     * only "If_Rebackup".
     */
    public static String Without_Two_Hour_Page = "Without_Two_Hour_Page";
    public static String Without_Two_Hour_Page_If_Rebackup = "If_Rebackup";
    public static String Analyze_Backup = "Analyze_Backup";
    public static String Backup_WhatsApp = "Backup_WhatsApp";
    /**
     * Crypt12 and Crypt14 store their names, and Crypt_And stores the two joined with "+".
     */
    public static String Crypt_Path = "Crypt_Path";                                                                            // 获取Crypt信息
    public static String Crypt12 = "Crypt12";
    public static String Crypt14 = "Crypt14";
    /**
     * "Crypt12+Crypt14" is the only value in this class with a character other than letters,
     * digits and underscores, so it is the one value that a split on "+" or URL form encoding
     * would change, the latter turning the plus into "%2B".
     */
    public static String Crypt_And = "Crypt12+Crypt14";
    /**
     * Decrypt_Done_Test, Decrypt_Finish_Test and Start_Decrypt_Test end in "_Test", while
     * Decrypt_Done below is a separate string with no suffix.
     */
    public static String Decrypt_Done_Test = "Decrypt_Done_Test";
    public static String Decrypt_Finish_Test = "Decrypt_Finish_Test";
    public static String Start_Decrypt_Test = "Start_Decrypt_Test";
    public static String Decrypt_Done = "Decrypt_Done";
    /**
     * The value "Guide_type" has a lowercase "type"; equals() will not match "Guide_Type".
     */
    public static String Guide_type = "Guide_type";

    /**
     * 5 Desktop恢复
     */
    public static String Desktop_Restore_Done = "Desktop_Restore_Done";                                                             // 正在恢复
    /**
     * Desktop_Restore_Done and Desktop_Restore_Result keep full text, but their three outcome
     * values below do not.
     */
    public static String Desktop_Restore_Result = "Desktop_Restore_Result";                                                          // 恢复成功 或 结果

    /**
     * The outcome values drop "Desktop_Restore_Result_" and are "Restore_Success", "Restore_Fail"
     * and "Restore_Cancel"; a cancel outcome sits here beside success and failure.
     */
    public static String Desktop_Restore_Result_Restore_Success = "Restore_Success";
    public static String Desktop_Restore_Result_Restore_Fail = "Restore_Fail";
    public static String Desktop_Restore_Result_Restore_Cancel = "Restore_Cancel";

    /**
     * 7 电脑端转移结果
     */
    public static String Desktop_Start_Backup = "Desktop_Start_Backup";                                                             // 开始备份判断
    /**
     * Desktop_Start_Restore pairs with Desktop_Start_Backup, and both values equal their names.
     */
    public static String Desktop_Start_Restore = "Desktop_Start_Restore";
    public static String If_Have_Backup = "If_Have_Backup";                                                                     // 是否有备份
    public static String Start_Judgment_FindMy = "Start_Judgment_FindMy";                                                            // 判断手机是否关闭FindMy
    /**
     * If_ClosedFindMy follows Start_Judgment_FindMy; its value joins "Closed" and "FindMy" without
     * an underscore.
     */
    public static String If_ClosedFindMy = "If_ClosedFindMy";
    public static String If_Local_Login = "If_Local_Login";                                                                            // 是否存在本地登录
    public static String If_Enable_TwoStep = "If_Enable_TwoStep";                                                                        // 是否启用二步验证
    public static String If_Local_Key = "If_Local_Key";                                                                             // 是否存在本地密钥
    public static String Verify_Verification_Code = "Verify_Verification_Code";                                                            // 是否存在本地密钥_验证验证码
    /**
     * Desktop_Backup_Success is not part of a _Result group; WhatsApp_Backup_Size and
     * Desktop_Backup_Completed_Capacity follow it.
     */
    public static String Desktop_Backup_Success = "Desktop_Backup_Success";                                                            // 接收到发送过来的备份数据对应的步骤
    public static String WhatsApp_Backup_Size = "WhatsApp_Backup_Size";                                                                    // 生成备份大小
    public static String Desktop_Backup_Completed_Capacity = "Desktop_Backup_Completed_Capacity";                                           // 生成备份完成剩余容量
    public static String Desktop_Applet = "Desktop_Applet";                                                                         // 点击desktop applet
    /**
     * Desktop_Applet_Trial is the Desktop_Applet value with "_Trial" appended, the same suffix
     * rule as the other trial names.
     */
    public static String Desktop_Applet_Trial = "Desktop_Applet_Trial";                                                                   // 点击desktop applet重新尝试

    /**
     * 8 转移中途时间统计
     */
    public static String First_Time = "First_Time";

    /**
     * 9 账号信息统计
     */
    public static String Log_In = "Log_In";                                                                                  // 登录账号

    /**
     * 10 本地系统信息
     */
    public static String Android_Device_Brand = "Android_Device_Brand";                                                          // Android设备品牌
    /**
     * The device names share the "Android_Device_" prefix and match the "iOS_Device_" names in
     * section 3 by suffix: Model, System_Version, Capacity and Remaining_Capacity appear on both
     * sides.
     */
    public static String Android_Device_Model = "Android_Device_Model";                                                          // Android设备品牌型号
    public static String Android_Device_System_Version = "Android_Device_System_Version";                                                 // Android设备系统版本
    public static String Android_Device_Language = "Android_Device_Language";                                                       // Android设备系统语言
    public static String Android_Device_Capacity = "Android_Device_Capacity";                                                       // 设备总容量
    public static String Android_Device_Remaining_Capacity = "Android_Device_Remaining_Capacity";                                         // 设备剩余容量
    /**
     * Android_Capacity_Judgment mirrors iOS_Capacity_Judgment, with the platform name first.
     */
    public static String Android_Capacity_Judgment = "Android_Capacity_Judgment";                                                       // Android容量判断存在
    /**
     * The three No_Trail names share that prefix and store their names unchanged.
     */
    public static String No_Trail_Buy_Page = "No_Trail_Buy_Page";
    public static String No_Trail_Click_Buy = "No_Trail_Click_Buy";
    public static String No_Trail_Buy_Success = "No_Trail_Buy_Success";

    /**
     * The value equals the name, with "WutsFilePath", "KeyPath" and "DBPath" joined by underscores
     * in one string.
     */
    public static String Print_WutsFilePath_KeyPath_DBPath = "Print_WutsFilePath_KeyPath_DBPath";                                      // 地址查询：Wuts文件地址、密钥地址、数据库文件地址

    /**
     * 13 存储路径信息
     */
    public static String Start_Decrypt_Path_Test = "Start_Decrypt_Path_Test";

    /**
     * 14 生成备份及其内部评率
     */
    public static String Gmail_Email = "Gmail_Email";

    /**
     * The four step names share "Backup_Preparation_Step_" and differ only in the last word:
     * Start, Prepare, Transfer, End.
     */
    public static String Backup_Preparation_Step_Start = "Backup_Preparation_Step_Start";
    public static String Backup_Preparation_Step_Prepare = "Backup_Preparation_Step_Prepare";
    public static String Backup_Preparation_Step_Transfer = "Backup_Preparation_Step_Transfer";
    public static String Backup_Preparation_Step_End = "Backup_Preparation_Step_End";


    /**
     * Backup_Content through Send_SMS store their names unchanged; Backup_Type here is distinct
     * from the Within_Two_Hour, Without_Two_Hour and NO_Backup values.
     */
    public static String Backup_Content = "Backup_Content";
    public static String Decrypt_Backup_Attachment = "Decrypt_Backup_Attachment";
    public static String Backup_Type = "Backup_Type";
    public static String Send_SMS = "Send_SMS";


    public static String Google_Account = "Google_Account";
    /**
     * Account_Number and Accounts_Number differ by one "s"; both exist, so the exact field read
     * decides which string is used.
     */
    public static String Account_Number = "Account_Number";
    public static String Accounts_Number = "Accounts_Number";
    public static String Open_Type = "Open_Type";
    /**
     * Stores "Returen_User" as written; equals() needs that exact text.
     */
    public static String Returen_User = "Returen_User";
    /**
     * Transmission_Method_Type's two values drop the prefix and store only the direction,
     * "iOS_Android" or "Android_iOS".
     */
    public static String Transmission_Method = "Transmission_Method";
    public static String Transmission_Method_Type = "Transmission_Method_Type";
    public static String Transmission_Method_Type_iOS_Android = "iOS_Android";
    public static String Transmission_Method_Type_Android_iOS = "Android_iOS";
    public static String Phone_Number = "Phone_Number";
    public static String Send_Verification_Code = "Send_Verification_Code";
    public static String Send_Fail_Page = "Send_Fail_Page";
    public static String Texts = "Texts";
    /**
     * The media names pair a type with _Amount and _Size; texts and photos share one size name,
     * Photos_Texts_Size, while Videos, Audios and Files each have their own.
     */
    public static String Photos_Texts_Size = "Photos_Texts_Size";
    public static String Texts_Amount = "Texts_Amount";
    public static String Photos = "Photos";
    public static String Photos_Amount = "Photos_Amount";
    public static String Videos = "Videos";
    public static String Videos_Amount = "Videos_Amount";
    public static String Videos_Size = "Videos_Size";
    public static String Audios = "Audios";
    public static String Audios_Amount = "Audios_Amount";
    public static String Audios_Size = "Audios_Size";
    public static String Files = "Files";
    public static String Files_Amount = "Files_Amount";
    public static String Files_Size = "Files_Size";
    public static String Result_Page = "Result_Page";
    public static String Backup_Latest_Time = "Backup_Latest_Time";
    public static String Iphone_Equipment = "Iphone_Equipment";
    public static String If_Install_WhatsApp = "If_Install_WhatsApp";
    public static String If_External_SD = "If_External_SD";
    public static String Home_Page = "Home_Page";
    /**
     * Graphic and Video are separate from the plural Photos and Videos names;
     * "Video".equals("Videos") is false.
     */
    public static String Graphic = "Graphic";
    public static String Video = "Video";
    public static String WhatsApp_Path = "WhatsApp_Path";
    public static String Used_Decrypt_Path = "Used_Decrypt_Path";
    /**
     * Decrypt_File_List_Path extends Decrypt_File_List, and both differ from Start_Decrypt_File.
     */
    public static String Decrypt_File_List = "Decrypt_File_List";
    public static String Decrypt_File_List_Path = "Decrypt_File_List_Path";
    public static String Start_Decrypt_File = "Start_Decrypt_File";
    /**
     * The HangUp names cover HangUp_Result, HangUp_Success and HangUp_Fail with a code and a
     * message, plus HangUp_Success_Click; HangUp_Fail is declared before the result name, but
     * declaration order does not affect the values.
     */
    public static String HangUp_Fail = "HangUp_Fail";
    public static String HangUp_Result = "HangUp_Result";
    public static String HangUp_Success = "HangUp_Success";
    public static String HangUp_Fail_Msg = "HangUp_Fail_Msg";
    public static String HangUp_Fail_Code = "HangUp_Fail_Code";
    public static String HangUp_Success_Click = "HangUp_Success_Click";
    /**
     * This is the last field of the class, and its value equals its name, like most fields here.
     */
    public static String Support_Email = "Support_Email";


}
