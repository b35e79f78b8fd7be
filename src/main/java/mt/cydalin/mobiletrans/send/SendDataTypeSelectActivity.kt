/*
 * Shows the data-type selection screen. onCreate inflates the layout, adds the selection fragment
 * on a fresh launch, and asks an activity-scoped TypeSelectViewModel to request all data using the
 * remote-platform and face-transfer flags. When this device is not the new phone, it also starts a
 * repeating runnable on the main looper, and onDestroy removes it.
 */
package mt.cydalin.mobiletrans.send

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseActivity
import mt.cydalin.mobiletrans.databinding.TypeSelectActivityBinding
import mt.cydalin.mobiletrans.send.select.TypeSelectViewModel
import mt.cydalin.mobiletrans.send.select.ViewModelFactory
import cydalin.data.transfer.management.ConstantInfo

class SendDataTypeSelectActivity : BaseActivity() {

    private lateinit var sendSelectListBinding: TypeSelectActivityBinding
    private val mTypeSelectFragment = SendDataTypeSelectFragment.newInstance()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 1000 ms until the activity is finishing. The first post comes from
     * onCreate, and onDestroy cancels any pending run.
     */
    private val mShowSelectRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isFinishing) {
                mHandler.postDelayed(this, 1000L)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sendSelectListBinding = TypeSelectActivityBinding.inflate(layoutInflater);
        setContentView(sendSelectListBinding.root)
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, mTypeSelectFragment)
                .commitNow()
        }
        val typeSelectViewModel =
            ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)
        typeSelectViewModel.requestAllDate(ConstantInfo.remoteAndroid, ConstantInfo.isFaceTrans)
        if (!ConstantInfo.isNewPhone) {
            mHandler.postDelayed(mShowSelectRunnable, 1000L)
        }
    }

    override fun onDestroy() {
        mHandler.removeCallbacks(mShowSelectRunnable)
        super.onDestroy()
    }
}
