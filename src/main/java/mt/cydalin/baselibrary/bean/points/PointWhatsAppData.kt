/*
 * Names the WhatsApp_Data event and its Param keys: an amount for texts and an amount plus size
 * for photos, videos, audios and files.
 */
package mt.cydalin.baselibrary.bean.points

object PointWhatsAppData {
    const val WhatsApp_Data: String = "WhatsApp_Data"

    object Param {
        const val Texts_Amount: String = "Texts_Amount"

        const val Photos_Amount: String = "Photos_Amount"
        const val Photos_Size: String = "Photos_Size"

        const val Videos_Amount: String = "Videos_Amount"
        const val Videos_Size: String = "Videos_Size"

        const val Audios_Amount: String = "Audios_Amount"
        const val Audios_Size: String = "Audios_Size"

        const val Files_Amount: String = "Files_Amount"
        const val Files_Size: String = "Files_Size"

        /**
         * These three names reorder words in their values: Amount_Maf_DB sends Maf_DB_Amount,
         * Amount_7C7F sends 7C7F_Amount, Amount_Maf_7C7F sends 7C7F_Maf_Amount, so match by value.
         */
        const val Amount_Maf_DB: String = "Maf_DB_Amount"

        const val Amount_7C7F: String = "7C7F_Amount"
        const val Amount_Maf_7C7F: String = "7C7F_Maf_Amount"

    }
}
