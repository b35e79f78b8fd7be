/*
 * Names the Connect_Page event and its Param keys for iOS device capacity, remaining capacity,
 * version and connection outcome.
 */
package mt.cydalin.baselibrary.bean.points

object PointConnectPage {
    const val Connect_Page: String = "Connect_Page"

    object Param {
        const val iOS_Device_Capacity: String = "iOS_Device_Capacity"
        const val iOS_Device_Remaining_Capacity: String = "iOS_Device_Remaining_Capacity"
        const val iOS_Device_System_Version: String = "iOS_Device_System_Version"
        /**
         * Result, fail code and fail message are separate keys, so one failure can carry both a
         * code and a text.
         */
        const val Connect_Result: String = "Connect_Result"
        const val Connect_Fail_Code: String = "Connect_Fail_Code"
        const val Connect_Fail_Msg: String = "Connect_Fail_Msg"
    }
}
