/*
 * Base fragment that sets up a toolbar with a back arrow, a custom overflow icon and a bold,
 * single-line title. Both initToolBar variants find the toolbar in the given view and blank its
 * built-in title. They add a TextView title when titleId is not empty and make the navigation
 * button go back in the host activity. setTitle changes that TextView later and does nothing if no
 * title view was ever added.
 */
package mt.cydalin.mobiletrans.base

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.gms.analytics.Tracker

import mt.cydalin.mobiletrans.R

@Suppress("DEPRECATION")
open class BaseTitleFragment : BaseSendFragment() {
    var mToolbar: Toolbar? = null// title bar
    var mTitleView: TextView? = null
    private var defaultTracker: Tracker? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected open fun initToolBar(act: View, titleId: String) {
        innerInitToolBar(act, R.id.toolbar, titleId)
        mToolbar?.setNavigationIcon(R.drawable.ic_new_black_back)
        mToolbar?.overflowIcon = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_more
        )
    }

    protected open fun initToolBar(act: View, toolbarid: Int, titleId: String) {
        innerInitToolBar(act, toolbarid, titleId)
        mToolbar?.setNavigationIcon(R.drawable.ic_new_black_back)
        mToolbar?.overflowIcon = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_more
        )
    }

    protected fun setTitle(titleId: String) {
        mTitleView?.text = titleId
    }

    /**
     * The toolbar's built-in title is always blanked. A non-empty titleId is shown through a
     * separate TextView, which is added only when a view with toolbarid exists.
     */
    private fun innerInitToolBar(act: View, toolbarid: Int, titleId: String) {
        mToolbar = act.findViewById<androidx.appcompat.widget.Toolbar>(toolbarid)
        if (titleId == "") {
            mToolbar?.title = ""
        } else {
            mToolbar?.title = ""
            mToolbar?.let { setTitleGravity(it, titleId) }
        }

        mToolbar?.setNavigationIcon(R.drawable.ic_new_black_back)
        // Back navigation is handed to the host activity, so nothing happens if the fragment is no
        // longer attached.
        mToolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun setTitleGravity(toolbar: androidx.appcompat.widget.Toolbar, titleId: String) {
        val title = TextView(context)
        title.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.text_primary)
        )
        title.text = titleId
        title.textSize = 16f
        title.maxLines = 1
        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        // Removing the previous title view first keeps repeated initToolBar calls from stacking
        // several titles on the toolbar.
        toolbar.removeView(mTitleView)
        toolbar.addView(title)
        mTitleView = title
    }

}
