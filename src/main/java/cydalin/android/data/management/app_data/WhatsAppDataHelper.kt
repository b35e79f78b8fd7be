/*
 * Checks whether WhatsApp or WhatsApp Business has left any files in shared storage. Each check
 * looks at the older root folder first and falls back to the Android/media folder only when the
 * first gives nothing.
 */
package cydalin.android.data.management.app_data

import java.io.File

object WhatsAppDataHelper {
    const val AppDataTxt = "0"
    const val AppDataPhoto = "1"
    const val AppDataVideo = "2"
    const val AppDataAudio = "3"
    const val AppDataFile = "4"
    const val AppDataGif = "5"

    /*WhatsApp备份路径*/
    const val WhatsApp_Data_Path_Above_Android11 = "/sdcard/Android/media/com.whatsapp/WhatsApp/"
    const val WhatsApp_Data_Path_Below_Android11 = "/sdcard/WhatsApp/"
    const val WhatsApp_Business_Data_Path_Above_Android11 = "/sdcard/Android/media/com.whatsapp.w4b/WhatsApp Business/"
    const val WhatsApp_Business_Data_Path_Below_Android11 = "/sdcard/WhatsApp Business/"
    /*用户是否有WhatsApp备份数据*/
    fun checkIsUserHasWhatsAppData() :Boolean{
        val root = File(WhatsApp_Data_Path_Below_Android11)
        val above = File(WhatsApp_Data_Path_Above_Android11)
        // File.list() returns null when the path is missing, is not a directory or cannot be read,
        // so isNullOrEmpty treats all of those the same as an empty folder.
        val rootList = root.list()
        if (rootList.isNullOrEmpty()){
            val aboveList = above.list()
            if (aboveList.isNullOrEmpty()){
                return false
            }
        }
        // True as soon as either folder has at least one entry, whatever those entries are.
        return true
    }

    /*用户是否有WhatsApp BUSINESS备份数据*/
    fun checkIsUserHasWhatsAppBusinessData() :Boolean{
        val root = File(WhatsApp_Business_Data_Path_Below_Android11)
        val above = File(WhatsApp_Business_Data_Path_Above_Android11)
        // Same rule as the plain WhatsApp check, applied to the Business folders.
        val rootList = root.list()
        if (rootList.isNullOrEmpty()){
            val aboveList = above.list()
            if (aboveList.isNullOrEmpty()){
                return false
            }
        }
        return true
    }
}
