/*
 * Holds string constants for one event: its name and a type key at the top level, and in Param the
 * values reported under it. Because they are const, each value is inlined into callers, so modules
 * that use them must be recompiled after any value changes.
 */
package mt.cydalin.baselibrary.bean.points

object DesktopBehaviour {
    const val To_Android_Desktop_Behaviour: String = "To_Android_Desktop_Behaviour"

    const val Desktop_Type = "Desktop_Type"
    object Param {
        const val Choose_iOS_Android = "Choose_iOS_Android"
        const val Choose_Android_iOS = "Choose_Android_iOS"

        const val To_Android_Desktop_Start_Backup = "To_Android_Desktop_Start_Backup"
        const val To_Android_Desktop_Backup_Success = "To_Android_Desktop_Backup_Success"
        const val To_Android_Desktop_Start_Transfer = "To_Android_Desktop_Start_Transfer"


        const val To_Android_Click_Transfer = "To_Android_Click_Transfer"

        const val To_Android_Desktop_Transfer_Done = "To_Android_Desktop_Transfer_Done"
        /**
         * The three Transfer_Done results drop the long prefix, so the strings sent are only
         * Transfer_Cancel, Transfer_Success and Transfer_Fail.
         */
        const val To_Android_Desktop_Transfer_Done_Transfer_Cancel = "Transfer_Cancel"
        const val To_Android_Desktop_Transfer_Done_Transfer_Success = "Transfer_Success"
        const val To_Android_Desktop_Transfer_Done_Transfer_Fail = "Transfer_Fail"
    }
}
