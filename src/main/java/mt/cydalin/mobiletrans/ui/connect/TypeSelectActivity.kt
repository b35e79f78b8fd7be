/*
 * Hosts the type-selection fragment and, on creation, asks the view model for data from the remote
 * Android device held in ConstantInfo, then reports the connection to TransferManager. A
 * main-looper handler runs a self-rescheduling tick only on the device that is not the new phone,
 * and onDestroy removes it.
 */
package mt.cydalin.mobiletrans.ui.connect

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.databinding.TypeSelectActivityBinding
import mt.cydalin.mobiletrans.ui.base.BaseActivity
import mt.cydalin.mobiletrans.ui.send.select.TypeSelectFragment
import mt.cydalin.mobiletrans.ui.send.select.TypeSelectViewModel
import mt.cydalin.mobiletrans.ui.send.select.ViewModelFactory

class TypeSelectActivity : BaseActivity() {
    private lateinit var sendSelectListBinding: TypeSelectActivityBinding
    private val mTypeSelectFragment = TypeSelectFragment.newInstance()

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself every 1000 ms and stops once the activity is finishing or destroyed.
     */
    private val mShowSelectRunnable = object : Runnable {
        override fun run() {
            if (!isFinishing) {
                mHandler.postDelayed(this, 1 * 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendSelectListBinding = TypeSelectActivityBinding.inflate(layoutInflater)
        setContentView(sendSelectListBinding.root)

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the one added before and adding again would stack a second copy;
        // commitNow attaches it synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, mTypeSelectFragment)
                .commitNow()
        }

        // Scoped to this activity, so the same view model instance survives configuration changes;
        // the factory supplies its construction.
        val typeSelectViewModel =
            ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)
        //向安卓端请求数据
        typeSelectViewModel.requestAllDate(ConstantInfo.remoteAndroid)
        // The tick is started only when this device is not the new phone, with its first run one
        // second after creation.
        if (!ConstantInfo.isNewPhone) {
            mHandler.postDelayed(mShowSelectRunnable, 1 * 1000)
        }
        // The application context is passed rather than the activity, so TransferManager gets a
        // context that outlives this screen.
        TransferManager.onTransferConnected(applicationContext)
    }

    override fun onDestroy() {
        mHandler.removeCallbacks(mShowSelectRunnable)
        super.onDestroy()
    }
}
