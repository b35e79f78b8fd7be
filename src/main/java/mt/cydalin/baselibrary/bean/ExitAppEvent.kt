package mt.cydalin.baselibrary.bean

/**
 * 退出应用
 *@param noIncludeClassName 不包含退出的activity
 */
class ExitAppEvent(val noIncludeClassName:String?=null)
