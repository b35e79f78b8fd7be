/*
 * Names the Home_Page_Behaviour event and, in Param, its three click strings for FAQs, feedback
 * and about.
 */
package mt.cydalin.baselibrary.bean.points

object PointHomePageBehaviour {
    const val Home_Page_Behaviour: String = "Home_Page_Behaviour"

    object Param {
        const val Click_FAQs: String = "Click_FAQs"
        const val Click_Feedback: String = "Click_Feedback"
        const val Click_About: String = "Click_About"
    }
}
