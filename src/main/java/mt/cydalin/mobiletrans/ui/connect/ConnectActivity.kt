/*
 * Shows the connection screen as a ViewPager of connect-method pages, chosen from the shared
 * ConstantInfo flags and two intent extras. onCreate reads the extras and builds the tab titles.
 * setViewPager then picks the fragments, sets ConstantInfo.showCode to match whether a code page
 * or a capture page is shown, and wires the adapter and tabs. A page-change listener logs an
 * analytics event and records the selected tab title. Back presses ask for confirmation while
 * ConstantInfo.isShowPin is set, and finishing the activity clears ConstantInfo.receiveClickScan.
 */
package mt.cydalin.mobiletrans.ui.connect

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.databinding.ConnectTabBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity
import mt.cydalin.mobiletrans.ui.connect.fragment.ConnectCaptureFragment
import mt.cydalin.mobiletrans.ui.connect.fragment.ConnectCodeFragment
import mt.cydalin.mobiletrans.ui.connect.fragment.IcloudFragment
import mt.cydalin.mobiletrans.ui.connect.fragment.ManuallyFragment
import mt.cydalin.mobiletrans.ui.widget.BasePagerAdapter
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class ConnectActivity : BaseTitleActivity() {
    private lateinit var binding: ConnectTabBinding
    /**
     * Tab titles in page order, passed to the adapter and used to turn a page position into a
     * name.
     */
    private var mChannelNames: MutableList<String> = ArrayList<String>()
    private val fragmentList: MutableList<Fragment> = ArrayList()
    /**
     * Title of the last selected page, null until the listener first fires.
     */
    private var mCurrentViewPagerName: String? = null
    private lateinit var basePagerAdapter: BasePagerAdapter
    private var showCapture = false
    private var showIphone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConnectTabBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val title =
            getString(if (ConstantInfo.isNewPhone) R.string.receive_data else R.string.send_data)
        KLog.d("TAGTRANS_TRANSFER_TEST", " select $title")
        initToolBar(
            this,
            title
        )
        showCapture = intent.getBooleanExtra(SHOW_CAPTURE, false)
        // When true on the sending side, a ConnectCodeFragment is shown instead of a
        // ConnectCaptureFragment.
        showIphone = intent.getBooleanExtra(SHOW_IPHONE, false)
        // Cleared on entry, so onBackPressed keeps the default back behaviour until something sets
        // the flag again.
        ConstantInfo.isShowPin = false
        mChannelNames.add(getString(R.string.qr_code))
        mChannelNames.add(getString(R.string.manually))
        // The iCloud title is added only on the receiving side, matching the third fragment added
        // in the tabbed branch of setViewPager.
        if (ConstantInfo.isNewPhone) {
            mChannelNames.add(getString(R.string.icloud))
        }
        setViewPager(mChannelNames)
    }

    /**
     * Three cases. Face transfer shows one page with the tabs hidden. receiveClickScan shows one
     * capture page. Otherwise tabs show two pages, or three on the receiving side.
     * ConstantInfo.showCode is true exactly when a ConnectCodeFragment is the first page.
     */
    private fun setViewPager(mtabs: List<String>) {
        if (ConstantInfo.isFaceTrans) {
            val title = getString(R.string.get_connected)
            KLog.d("TAGTRANS_TRANSFER_TEST", " select $title")
            initToolBar(
                this,
                title
            )
            binding.tabs.visibility = View.GONE
            if (ConstantInfo.isNewPhone) {
                ConstantInfo.showCode = true
                fragmentList.add(ConnectCodeFragment.newInstance())
            } else {
                if (showIphone) {
                    ConstantInfo.showCode = true
                    fragmentList.add(ConnectCodeFragment.newInstance())
                } else {
                    ConstantInfo.showCode = false
                    fragmentList.add(ConnectCaptureFragment.newInstance())
                }
            }
        } else if (ConstantInfo.receiveClickScan) {
            val title = getString(R.string.get_connected)
            KLog.d("TAGTRANS_TRANSFER_TEST", " select $title")
            initToolBar(
                this,
                title
            )
            binding.tabs.visibility = View.GONE
            ConstantInfo.showCode = false
            fragmentList.add(ConnectCaptureFragment.newInstance())
        } else {
            binding.tabs.visibility = View.VISIBLE
            if (ConstantInfo.isNewPhone) {
                ConstantInfo.showCode = true
                fragmentList.add(ConnectCodeFragment.newInstance())
                fragmentList.add(ManuallyFragment.newInstance())
                fragmentList.add(IcloudFragment.newInstance())
            } else {
                if (showIphone) {
                    ConstantInfo.showCode = true
                    fragmentList.add(ConnectCodeFragment.newInstance())
                    fragmentList.add(ManuallyFragment.newInstance())
                } else {
                    ConstantInfo.showCode = false
                    fragmentList.add(ConnectCaptureFragment.newInstance())
                    fragmentList.add(ManuallyFragment.newInstance())
                }
            }
        }

        // Fragments and titles are matched by list position inside the adapter.
        basePagerAdapter = BasePagerAdapter(
            supportFragmentManager,
            fragmentList,
            mtabs
        )
        binding.viewpager.adapter = basePagerAdapter
        binding.tabs.setupWithViewPager(binding.viewpager)
        UIUtils.dynamicSetTabLayoutMode(binding.tabs)
        // The listener is added before setCurrentItem, and setCurrentItem is called without smooth
        // scrolling.
        setPageChangeListener()
        // On first build mCurrentViewPagerName is still null, so this gives 0 and the first page
        // is shown.
        val currentViewPagerPosition = getCurrentViewPagerPosition()
        binding.viewpager.setCurrentItem(currentViewPagerPosition, false)
    }

    private fun setPageChangeListener() {
        binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Events are keyed by position only. For example, a ConnectCaptureFragment at position
            // 0 still logs the QR code event.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> SparrowAnalytics.getInstance()
                        .collectExperience(
                            AppAnalytics.Click_Connection,
                            AppAnalytics.Click_QRcode
                        )
                    1 -> SparrowAnalytics.getInstance()
                        .collectExperience(
                            AppAnalytics.Click_Connection,
                            AppAnalytics.Click_Mannay
                        )
                    2 -> SparrowAnalytics.getInstance()
                        .collectExperience(
                            AppAnalytics.Click_Connection,
                            AppAnalytics.Click_iCloud
                        )
                    else -> {
                    }
                }
                // Hides the soft keyboard on every page change, so it does not stay open over the
                // newly selected page.
                UIUtils.hideIputKeyboard(this@ConnectActivity)
                // Positions past the end fall back to the last title. For example, with two
                // titles, position 2 stores the second title.
                mCurrentViewPagerName =
                    if (position < mChannelNames.size) mChannelNames[position] else mChannelNames[mChannelNames.size - 1]
            }
        })
    }

    /**
     * Scans every title and keeps the last index whose title equals mCurrentViewPagerName. It
     * returns 0 when the name is null or no title matches.
     */
    private fun getCurrentViewPagerPosition(): Int {
        var pos = 0
        if (mCurrentViewPagerName != null) {
            var i = 0
            val mSize = mChannelNames.size
            while (i < mSize) {
                if (mCurrentViewPagerName == mChannelNames[i]) {
                    pos = i
                }
                i++
            }
        }
        return pos
    }

    override fun onBackPressed() {
        // While the flag is set, back opens a dialog instead of leaving. Confirm clears the flag,
        // cancels CloudManager and finishes the activity. Cancel leaves everything as it is.
        if (ConstantInfo.isShowPin) {
            CustomDialog.Show(
                this@ConnectActivity,
                R.string.logout_icloud,
                object : CustomDialog.MyDialogCallBack {
                    override fun Confirm() {
                        ConstantInfo.isShowPin = false
                        CloudManager.getInstance().cancel()
                        finish()
                    }

                    override fun Cancel() {}
                })
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false when the activity is destroyed only to be recreated, so the scan
        // flag survives a configuration change and is cleared only when the screen really closes.
        if (isFinishing) {
            ConstantInfo.receiveClickScan = false
        }
    }

    companion object {
        /**
         * Intent extra keys, both read as false when absent.
         */
        const val SHOW_CAPTURE = "SHOW_CAPTURE"
        const val SHOW_IPHONE = "SHOW_IPHONE"
    }
}
