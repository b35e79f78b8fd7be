/*
 * Base activity that hides the window title and places each subclass layout inside a container
 * from BaseActivityLayoutBinding. onCreate makes the binding root the real content view through
 * super.setContentView. The overridden setContentView methods then add the subclass view to
 * layoutContainer at full size, so they work only after onCreate has set binding.
 */
package mt.cydalin.mobiletrans.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import mt.cydalin.mobiletrans.databinding.BaseActivityLayoutBinding

open class BaseTitleActivity : BaseActivity() {

    private lateinit var binding: BaseActivityLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before super.onCreate adds any content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = BaseActivityLayoutBinding.inflate(layoutInflater)
        super.setContentView(binding.root)
    }


    /**
     * Inflates the layout into the base container
     */
    override fun setContentView(layoutResID: Int) {
        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        setContentView(view)
    }

    override fun setContentView(view: View) {
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.layoutContainer.addView(view, lp)
    }


}
