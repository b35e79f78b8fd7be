/*
 * Shows a two-step guide for granting folder access and hands the work to
 * OpenUriPermissionChannel. The button asks the channel to launch the system folder picker, and
 * the picker's result comes back through onActivityResult to the same channel. The channel is
 * created in initView, so it must exist before either callback runs. The activity closes with
 * RESULT_OK once a grant is accepted.
 */
package mt.cydalin.baselibrary.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import mt.cydalin.baselibrary.R
import mt.cydalin.baselibrary.base.BaseActivity
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.baselibrary.utils.sparrow.AppAnalytics
import mt.cydalin.baselibrary.utils.sparrow.SparrowAnalytics

class OpenUriPermissionActivity : BaseActivity() {

    private lateinit var openUriPermissionChannel: OpenUriPermissionChannel
    private var reqType = ""

    override fun layoutId() = R.layout.wutsapper_activity_open_uri_permission

    override fun initData() {
        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Page, AppAnalytics.Authorized_Guide_Page)
    }

    override fun initView() {
        // A missing extra becomes empty; only the value app_uri changes which folder the channel
        // offers first.
        reqType = intent.getStringExtra("type") ?: ""
        initToolBar(this, getString(R.string.wutsapper_uri_permission_title))
        openUriPermissionChannel = OpenUriPermissionChannel()
        val tvWAAuthorizeStep1 = findViewById<TextView>(R.id.tvWAAuthorizeStep1)
        // The step texts are HTML string resources, rendered so that their markup shows as
        // formatting.
        tvWAAuthorizeStep1.text = HtmlCompat.fromHtml(
            UIUtils.getString(R.string.wutsapper_uri_permission_step1),
            HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
        )
        val tvWAAuthorizeStep2 = findViewById<TextView>(R.id.tvWAAuthorizeStep2)
        tvWAAuthorizeStep2.text = HtmlCompat.fromHtml(
            UIUtils.getString(R.string.wutsapper_uri_permission_step2),
            HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
        )
        findViewById<Button>(R.id.btnWAAuthorize).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // false means every folder is already granted and a toast has been shown, so the
                // guide just closes.
                if (!openUriPermissionChannel.handleOpenAction(this@OpenUriPermissionActivity, reqType))
                    finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome leaves the guide open, so the user can press the button again.
        if (openUriPermissionChannel.handleResult(requestCode, resultCode, data, this)) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
