/*
 * Builds the about screen: a version line, a tips text in which the company name and the product
 * name become blue clickable spans, and click handlers that open bundled agreement and policy
 * pages or language-specific URLs. BaseActivity calls layoutId, initData and initView, and all the
 * work happens in initView. There it reads string resources, finds the names inside the visit
 * sentence and attaches spans before it assigns the text. Each span's onClick, like each button,
 * passes a title resource and a URL to openWithWeb.
 */
package mt.cydalin.baselibrary.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import mt.cydalin.baselibrary.R
import mt.cydalin.baselibrary.base.BaseActivity
import mt.cydalin.baselibrary.utils.NoLineCllikcSpan
import mt.cydalin.baselibrary.utils.ToolUtil
import mt.cydalin.baselibrary.utils.UIUtils

class AboutActivity : BaseActivity() {
    /**
     * Assigned only inside the tv_policy click listener, just before it is passed to openWithWeb;
     * it stays empty until that click.
     */
    private var policyPath = ""
    /**
     * Assigned only inside the tv_agreement click listener, right before use.
     */
    private var agreementPath = ""

    /**
     * Target URL of the company-name span in the tips text.
     */
    private val CYDALIN_URL = "https://www.vendor.example/"
    /**
     * Target URL of the product-name span.
     */
    private val MOBILETRANS_URL = "https://product.vendor.example/"

    override fun layoutId(): Int {
        return R.layout.wutsapper_activity_about
    }

    override fun initData() {

    }

    override fun initView() {
        initToolBar(this, getString(R.string.menu_about))
        val mobileVersion = findViewById<TextView>(R.id.mobileVersion)
        // The version label is the string resource followed directly by UIUtils.versionName; no
        // separator is added here.
        mobileVersion.text =
            getString(R.string.version) + UIUtils.versionName

        // Only the visit sentence is appended, so every index searched below is an offset into
        // that one resource string.
        val htmlText = SpannableStringBuilder()

        htmlText.append(resources.getString(R.string.visit))


//        *************************************HTML文本中的点击事件*************************************
        val cydalinCllikcSpan =
            object : NoLineCllikcSpan() {
                // The no-underline span gets its click behaviour here; the LinkMovementMethod set
                // further down routes touches on the text to it.
                override fun onClick(widget: View) {
                    openWithWeb(
                        this@AboutActivity,
                        R.string.company_name,
                        CYDALIN_URL
                    )
                }
            }

        val mobiletransCllikcSpanSpan =
            object : NoLineCllikcSpan() {
                override fun onClick(widget: View) {
                    openWithWeb(this@AboutActivity, R.string.mobiletrans, MOBILETRANS_URL)
                }
            }

        val cydalinText = getString(R.string.cydalin)
        val mobiletrans = getString(R.string.mobiletrans)
        // A missing name gives -1, which the > 0 checks below reject. A match at index 0 is
        // rejected too, so a name that starts the sentence stays unstyled.
        val cydalinStartIndex = htmlText.indexOf(cydalinText, 0)
        // This is the last occurrence of the company name, not the product name; it equals
        // cydalinStartIndex when the company name appears only once.
        val mobiletransStartIndex = htmlText.lastIndexOf(cydalinText)
        // Last occurrence of the product name; it is the span start when the company name appears
        // only once.
        val lastMobiletransStartIndex = htmlText.lastIndexOf(mobiletrans)
        if (cydalinStartIndex > 0) {
            htmlText.setSpan(
                cydalinCllikcSpan,
                cydalinStartIndex,
                cydalinStartIndex + cydalinText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //        *************************************设置颜色*************************************
            val fcsSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#0084ff"))
            // Same range as the click span, so the clickable text is also drawn blue.
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
            htmlText.setSpan(
                fcsSpan,
                cydalinStartIndex,
                cydalinStartIndex + cydalinText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (mobiletransStartIndex > 0 && lastMobiletransStartIndex > 0) {
            // Example: the company name appears once at 6 and the product name last appears at 20,
            // so both company indices are 6 and the product span covers 20 to 20 + its length. If
            // the company name appears again at 30 and the product name last appears at 40, the
            // else branch spans 30 to 40 + the product length.
            if (cydalinStartIndex == mobiletransStartIndex) {
                htmlText.setSpan(
                    mobiletransCllikcSpanSpan,
                    lastMobiletransStartIndex,
                    lastMobiletransStartIndex + mobiletrans.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val fcsSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#0084ff"))
                htmlText.setSpan(
                    fcsSpan,
                    lastMobiletransStartIndex,
                    lastMobiletransStartIndex + mobiletrans.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                htmlText.setSpan(
                    mobiletransCllikcSpanSpan,
                    mobiletransStartIndex,
                    lastMobiletransStartIndex + mobiletrans.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val fcsSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#0084ff"))
                htmlText.setSpan(
                    fcsSpan,
                    mobiletransStartIndex,
                    lastMobiletransStartIndex + mobiletrans.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }


        // The movement method is needed for ClickableSpan clicks to fire; without it the spans
        // show their colour but do not react.
        findViewById<TextView>(R.id.tv_tips).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_tips).text = htmlText
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Local HTML bundled in the app assets, unlike the language-specific URL used by
                // onLincese.
                agreementPath = "file:////android_asset/user_agreement.html"
                openWithWeb(this@AboutActivity, R.string.user_agreement, agreementPath)
            }
        })
        findViewById<TextView>(R.id.tv_policy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                policyPath = "file:////android_asset/privacy_policy.html"
                openWithWeb(this@AboutActivity, R.string.privacy_agreement, policyPath)
            }
        })
    }

    /**
     * Public with a single View parameter, which is the shape android:onClick in a layout
     * requires. The URL comes from ToolUtil.getUserUrlByLanguage, not from the bundled asset used
     * by tv_agreement.
     */
    public fun onLincese(view: View) {
        openWithWeb(
            this@AboutActivity,
            R.string.user_agreement_line,
            ToolUtil.getUserUrlByLanguage()
        )
    }

    /**
     * Same shape as onLincese; the URL comes from ToolUtil.getPolicyUrlByLanguage.
     */
    public fun onPrivacy(view: View) {
        openWithWeb(
            this@AboutActivity,
            R.string.privacy_agreement, ToolUtil.getPolicyUrlByLanguage()
        )
    }
}
