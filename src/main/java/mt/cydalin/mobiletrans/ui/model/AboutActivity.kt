/*
 * Builds the about screen: a toolbar, the installed version text, a tip sentence with tappable
 * blue spans that open web pages, and two labels that open bundled HTML pages. onCreate inflates
 * the binding first, because initView and the version line both write into its views. initView
 * builds the whole tip in one SpannableStringBuilder, finds the brand names inside it, and
 * attaches a click span and a colour span to each range. Every tap target ends in openWithWeb with
 * a title resource and a path.
 */
package mt.cydalin.mobiletrans.ui.model

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.databinding.ActivityAboutBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity
import mt.cydalin.mobiletrans.ui.widget.NoLineCllikcSpan

/**
 * 关于——内附几个点击跳转
 *
 */
class AboutActivity : BaseTitleActivity() {
    private lateinit var binding:ActivityAboutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolBar(this,getString(R.string.menu_about))
        initView()
        // Flags 0 asks only for basic package data. If versionName is null, Kotlin string
        // concatenation shows the text "null" after the label.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        binding.mobileVersion.text = getString(R.string.version) +versionName
    }
    private var policyPath=""
    private var agreementPath=""
    private fun initView(){
        val tipBuilder=SpannableStringBuilder()
        tipBuilder.append(resources.getString(R.string.visit))
        // Tapping this span opens the web page with the R.string.cydalin title, and the next span
        // does the same with the mobiletrans title.
        val cydalinClick : NoLineCllikcSpan = object : NoLineCllikcSpan() {
            override fun onClick(widget: View) {
                openWithWeb(this@AboutActivity, R.string.cydalin,"https://www.company.example/")
            }
        }
        val mobileTransClick : NoLineCllikcSpan = object : NoLineCllikcSpan() {
            override fun onClick(widget: View) {
                openWithWeb(this@AboutActivity,R.string.mobiletrans,"https://app.company.example/")
            }
        }
        val cydalin = getString(mt.cydalin.baselibrary.R.string.cydalin)
        val mobiletrans = getString(mt.cydalin.baselibrary.R.string.mobiletrans)
        // indexOf gives the first match and lastIndexOf the last one. They differ only when the
        // name occurs at least twice in the tip. Either is -1 when the name is absent.
        val firstCydalin = tipBuilder.indexOf(cydalin)
        val lastCydalin = tipBuilder.lastIndexOf(cydalin)
        val lastMobiletrans = tipBuilder.lastIndexOf(mobiletrans)
        // The check is greater than zero, so a name that is absent (-1) or sits at index 0 gets no
        // span.
        if(firstCydalin>0) {
            tipBuilder.setSpan(
                cydalinClick,
                firstCydalin,
                firstCydalin + cydalin.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tipBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#0084ff")),
                firstCydalin,
                cydalin.length+firstCydalin,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // If the tip has only one cydalin, only the last mobiletrans word is linked. If it has
        // two, one span runs from the second cydalin through the end of the last mobiletrans. For
        // example, a start of 40, a mobiletrans at 48 and a length of 11 give a span over 40 to
        // 59.
        if(lastCydalin>0&&lastMobiletrans>0){
            if(firstCydalin==lastCydalin){
                tipBuilder.setSpan(
                    mobileTransClick,
                    lastMobiletrans,
                    lastMobiletrans+mobiletrans.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tipBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0084ff")),
                    lastMobiletrans,
                    lastMobiletrans+mobiletrans.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }else{
                tipBuilder.setSpan(
                    mobileTransClick,
                    lastCydalin,
                    lastMobiletrans+mobiletrans.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tipBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0084ff")),
                    lastCydalin,
                    lastMobiletrans+mobiletrans.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // LinkMovementMethod makes the TextView pass touches to the clickable spans. Without it,
        // onClick never fires.
        binding.tvTips.movementMethod = LinkMovementMethod.getInstance()
        binding.tvTips.text = tipBuilder
        binding.tvAgreement.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The path is set on each tap and then passed on, so the field is filled only
                // after the first tap.
                agreementPath = "file:////android_asset/user_agreement.html"
                openWithWeb(this@AboutActivity,R.string.user_agreement,agreementPath)
            }
        })
        binding.tvPolicy.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                policyPath = "file:////android_asset/privacy_policy.html"
                openWithWeb(this@AboutActivity,R.string.privacy_agreement,policyPath)
            }
        })
    }
}
