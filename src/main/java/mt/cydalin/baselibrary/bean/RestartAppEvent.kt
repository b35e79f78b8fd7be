/*
 * Carries a restart request: a fixed close flag plus a replaceable activity name.
 */
package mt.cydalin.baselibrary.bean

/*
 * 重启应用
 *@param isCloseApp 是否要关闭应用
 */
class RestartAppEvent {
    val isCloseApp:Boolean
    /**
     * The one-argument constructor keeps this default; the two-argument one replaces it.
     */
    var noCloseActName = "ChooseTransferWayActivity"
    constructor(isCloseApp: Boolean){
        this.isCloseApp=isCloseApp
    }
    constructor(isCloseApp: Boolean,actName:String){
        this.isCloseApp=isCloseApp
        this.noCloseActName=actName
    }
}
