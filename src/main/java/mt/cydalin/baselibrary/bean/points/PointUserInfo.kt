/*
 * Names the User_Info event and its Param keys describing the Android device: brand, model, system
 * version, language and storage.
 */
package mt.cydalin.baselibrary.bean.points

object PointUserInfo {
    const val User_Info: String = "User_Info"

    object Param {
        const val Android_Device_Brand: String = "Android_Device_Brand"
        const val Android_Device_Model: String = "Android_Device_Model"
        const val Android_Device_System_Version: String = "Android_Device_System_Version"

        const val Android_Device_Language: String = "Android_Device_Language"

        /**
         * Total and remaining capacity are separate keys, unlike a single used-space value.
         */
        const val Android_Device_Capacity: String = "Android_Device_Capacity"
        const val Android_Device_Remaining_Capacity: String = "Android_Device_Remaining_Capacity"
    }
}
