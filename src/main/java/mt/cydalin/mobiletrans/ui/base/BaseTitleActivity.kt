/*
 * Wraps each subclass's content inside a shared base layout with no window title. The base layout
 * is set once in onCreate, and both setContentView overloads add the subclass view to its
 * container at full size. Subclasses must therefore call setContentView after super.onCreate has
 * bound the layout.
 */
package mt.cydalin.mobiletrans.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import mt.cydalin.mobiletrans.databinding.BaseActivityLayoutBinding

open class BaseTitleActivity: BaseActivity() {
    private lateinit var binding:BaseActivityLayoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature has to be requested before super.onCreate and before any content is
        // set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = BaseActivityLayoutBinding.inflate(layoutInflater)
        // Calls the parent version directly, because the override below would add the base layout
        // into its own container.
        super.setContentView(binding.root);
    }

    override fun setContentView(layoutResID: Int) {
        // The layout is inflated with no parent and then passed to the View overload, which gives
        // it MATCH_PARENT size.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null))
    }

    override fun setContentView(view: View) {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.layoutContainer.addView(view, params)
    }
}
