/*
 * Names the Home_Page event and its Param keys, with prefixed constants holding the values each
 * key may take.
 */
package mt.cydalin.baselibrary.bean.points

object PointHomePage {
    const val Home_Page: String = "Home_Page"
    object Param {
        const val Open_Type: String = "Open_Type"
        const val Open_Type_First_Open: String = "First_Open"
        /**
         * Returen is misspelled in both name and value; the sent string must stay as is.
         */
        const val Open_Type_Returen_User: String = "Returen_User"

        const val Click_Desktop: String = "Click_Desktop"

        /**
         * The two values below send Have_Backup and No_Have_Backup, without the prefix.
         */
        const val Judgment_Backup: String = "Judgment_Backup"
        const val Judgment_Backup_Have_Backup: String = "Have_Backup"
        const val Judgment_Backup_No_Have_Backup: String = "No_Have_Backup"

        const val Charge_Enough: String = "Charge_Enough"
    }
}
