/*
 * Install guide screen: onCreate inflates the layout binding and sets it as content, then initView
 * puts the install guide title on the toolbar through initToolBar. onStart adds nothing beyond the
 * base class.
 */
package mt.cydalin.mobiletrans

import android.os.Bundle

import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.databinding.ActivityInstallBinding

class InstallActivity : BaseTitleActivity() {
    private var faqPath = ""
    private lateinit var binding: ActivityInstallBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInstallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        val title = getString(R.string.install_guide_title)
        initToolBar(this, title)
    }

    override fun onStart() {
        super.onStart()
    }
}
