/*
 * Shows the About screen: the version label, a tips text with two coloured links, and entries for
 * the user agreement and privacy policy. Link targets depend on the build channel from
 * ToolUtil.getChannel. Channels containing google or test get one set of URLs or a bundled asset,
 * and others get another. Tapping the version label ten times, each tap within two seconds of the
 * previous one, flips WifiHelp.isTestHotSpot and shows its new value in a toast. The tap counter
 * and timestamp fields are used only by that listener.
 */
package mt.cydalin.mobiletrans

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import java.util.Locale

import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.databinding.ActivityAboutBinding

import cydalin.common.utils.DataAnalyticsUtil
import cydalin.common.utils.ToolUtil
import cydalin.common.widget.NoLineCllikcSpan
import cydalin.wifi.management.wifi.WifiHelp

class AboutActivity : BaseTitleActivity() {
    private lateinit var binding: ActivityAboutBinding
    /**
     * Time of the last counted tap on the version label, in milliseconds; 0 means no tap sequence
     * is running.
     */
    private var mTestTime = 0L
    private var mTestCount: Int = 0

    private var policyPath = ""
    private var agreementPath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        //收集用户点击about 时按钮行为
        DataAnalyticsUtil.sendDateCollectEvent("Home_Behavior", "Click_About")
        mTestCount = 0
        binding.mobileVersion.setOnClickListener {
            if (mTestTime == 0L) {
                mTestTime = System.currentTimeMillis()
            }
            // A tap more than 2000 ms after the previous one resets the sequence and is not
            // counted itself; the next tap starts over at count 1.
            if (System.currentTimeMillis() - mTestTime > 2000) {
                mTestCount = 0
                mTestTime = 0L
                return@setOnClickListener
            }
            mTestTime = System.currentTimeMillis()
            mTestCount++
            if (mTestCount >= 10) {
                // Only the count is reset here; mTestTime keeps the last tap time, so another ten
                // quick taps toggle the flag back.
                mTestCount = 0
                WifiHelp.isTestHotSpot = !WifiHelp.isTestHotSpot
                Toast.makeText(applicationContext, "isTestHotSpot:${WifiHelp.isTestHotSpot}", Toast.LENGTH_SHORT).show()
            }
        }
        setContentView(binding.root)
        val title = getString(R.string.menu_about)
        initToolBar(this, title)
        initView()
        //version set
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // The versionName of this package is appended to the localized version prefix.
        binding.mobileVersion.text = getString(R.string.version) + packageInfo.versionName
    }

    private fun initView() {
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(resources.getString(R.string.visit))
        //点击超链接打开网页
        val clickableSpan = object : NoLineCllikcSpan() {
            override fun onClick(p0: View) {
                val channel = ToolUtil.getChannel(applicationContext)
                // The channel is lowercased with Locale.US so the match does not vary with the
                // device language; a channel such as Google_Play matches google.
                val wturl = if (channel.lowercase(Locale.US).contains("google") || channel.lowercase(Locale.US)
                        .contains("test")
                ) {
                    "https://www.vendor.example/"
                } else {
                    "https://www.vendor-cn.example"
                }
                openWithWeb(this@AboutActivity, R.string.cydalin, wturl)
            }
        }
        val clickableSpan1 = object : NoLineCllikcSpan() {
            override fun onClick(p0: View) {
                val channel = ToolUtil.getChannel(applicationContext)
                val mturl = if (channel.lowercase(Locale.US).contains("google") || channel.lowercase(Locale.US)
                        .contains("test")
                ) {
                    "https://app.vendor.example/"
                } else {
                    "https://www.vendor-cn.example"
                }
                openWithWeb(this@AboutActivity, R.string.mobiletrans, mturl)
            }
        }

        val cydalin = getString(R.string.cydalin)
        val mobileTransHyperlink = getString(R.string.mobiletrans)
        // The cydalin text may occur twice. Its first occurrence links to the vendor site.
        // When the last occurrence differs from the first, the MobileTrans link runs from that
        // last occurrence to the end of the last mobiletrans text, so both words form one link.
        val wondIndex = stringBuilder.indexOf(cydalin)
        val mobLastIndex = stringBuilder.lastIndexOf(cydalin)
        val lastIndex = stringBuilder.lastIndexOf(mobileTransHyperlink)
        // indexOf gives -1 when the text is absent; the > 0 test also requires the match to start
        // after the first character.
        if (wondIndex > 0) {
            stringBuilder.setSpan(clickableSpan, wondIndex, wondIndex + cydalin.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#0084ff")), wondIndex, wondIndex + cydalin.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Example with cydalin of length 7 found at 6 and at 20, and mobiletrans of length 11 last
        // found at 28: the first branch links and colours 20 to 39, while 6 to 13 already holds
        // the vendor link.
        if (mobLastIndex > 0 && lastIndex > 0) {
            if (wondIndex != mobLastIndex) {
                stringBuilder.setSpan(
                    clickableSpan1,
                    mobLastIndex, lastIndex + mobileTransHyperlink.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //设置文本颜色
                stringBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0084ff")), mobLastIndex, lastIndex + mobileTransHyperlink.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                // With a single cydalin occurrence, the MobileTrans link covers only the
                // mobiletrans text.
                stringBuilder.setSpan(
                    clickableSpan1,
                    lastIndex, lastIndex + mobileTransHyperlink.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //设置文本颜色
                stringBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0084ff")), lastIndex, lastIndex + mobileTransHyperlink.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        //设置超链接文本
        binding.tvTips.movementMethod = LinkMovementMethod.getInstance()
        // The spans respond to taps only because LinkMovementMethod was set on tvTips just before.
        binding.tvTips.text = stringBuilder

        binding.tvAgreement.setOnClickListener {
            val channel = ToolUtil.getChannel(this)
            // Google or test channels open the bundled asset page and other channels a web page;
            // the result is stored in agreementPath before it is opened.
            agreementPath = if (channel.lowercase(Locale.US).contains("google") || channel.lowercase(Locale.US)
                    .contains("test")
            ) {
                "file:////android_asset/user_agreement.html"
            } else {
                "https://account.vendor-cc.example/auth/account#/term"
            }
            openWithWeb(this, R.string.user_agreement, agreementPath)
        }

        binding.tvPolicy.setOnClickListener {
            // The privacy page is the same bundled asset for every channel.
            policyPath = "file:////android_asset/mt_privacy_policy_permission.html"
            openWithWeb(this, R.string.privacy_agreement, policyPath)
        }

    }
}
