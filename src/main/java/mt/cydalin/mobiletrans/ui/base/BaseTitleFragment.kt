/*
 * Sets up a toolbar for fragments on top of BaseSendFragment's reporting and coroutine support.
 * Both initToolBar overloads find the toolbar, clear its built-in title and put in a bold TextView
 * for any non-empty title. Each also sets the back icon, the overflow icon and a back-press click
 * action. setTitle only changes the text of that TextView, so it has no effect before a non-empty
 * title has been set.
 */
package mt.cydalin.mobiletrans.ui.base

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.gms.analytics.Tracker

import mt.cydalin.mobiletrans.R

open class BaseTitleFragment : BaseSendFragment() {

    var mToolbar: Toolbar? = null
    var mTitleView: TextView? = null

    private var defaultTracker: Tracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Uses the default R.id.toolbar; the other overload takes any toolbar id.
     */
    protected open fun initToolBar(act: View, titleId: String) {
        innerInitToolBar(act, R.id.toolbar, titleId)
        mToolbar?.setNavigationIcon(R.mipmap.icon_back)
        mToolbar?.setOverflowIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_more))
    }

    protected open fun initToolBar(act: View, toolbarid: Int, titleId: String) {
        innerInitToolBar(act, toolbarid, titleId)
        mToolbar?.setNavigationIcon(R.mipmap.icon_back)
        mToolbar?.setOverflowIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_more))
    }
    protected fun setTitle(titleId: String) {
        mTitleView?.text = titleId
    }

    private fun innerInitToolBar(act: View, toolbarid: Int, titleId: String) {
        mToolbar = act.findViewById(toolbarid)
        // The built-in title is cleared in both branches, so only the added TextView ever shows
        // text.
        if ("" == titleId) {
            mToolbar?.title = ""
        } else {
            mToolbar?.title = ""
            // A missing toolbar adds no title view and leaves later calls as no-ops.
            mToolbar?.let { setTitleGravity(it, titleId) }
        }
        mToolbar?.setNavigationIcon(R.mipmap.icon_back)
        // The navigation button acts like the system back button of the host activity.
        mToolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    /**
     * Replaces any earlier title view, so calling initToolBar more than once leaves one title
     * instead of stacking them.
     */
    private fun setTitleGravity(toolbar: Toolbar, titleId: String) {
        val titleView = TextView(context)
        titleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
        titleView.text = titleId
        titleView.textSize = 20f

        titleView.maxLines = 1
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        toolbar.removeView(mTitleView)
        toolbar.addView(titleView)
        mTitleView = titleView
    }

}
